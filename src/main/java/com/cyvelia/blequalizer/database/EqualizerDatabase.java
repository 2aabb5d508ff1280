/*
 * Holds one process-wide Room database named EqualizerDatabase, built on the first getInstance
 * call from the application context with main-thread queries allowed, and returned unchanged
 * afterwards.
 */
package com.cyvelia.blequalizer.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class EqualizerDatabase extends RoomDatabase {
    public abstract EffectDao getEffectDao();
    public static EqualizerDatabase INSTANCE;

    public static synchronized EqualizerDatabase getInstance(final Context context){

        if(INSTANCE == null){

            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), EqualizerDatabase.class,"EqualizerDatabase")
                    .allowMainThreadQueries()
                    .build();

        }
        return INSTANCE;
    }
}
