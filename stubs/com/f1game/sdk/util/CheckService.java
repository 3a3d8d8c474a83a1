// Stand-in for the F1 game SDK's game service (com.f1game.sdk.util), which no registry serves.
package com.f1game.sdk.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CheckService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
