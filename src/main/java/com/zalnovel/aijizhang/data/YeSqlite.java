/*
 * Creates the local SQLite database file aijizhang.db at schema version 1. On first creation it
 * builds two tables: zhang, holding dated entries with a type and two amounts, and jiekuan,
 * holding text fields plus start and end times stored as longs.
 */
package com.zalnovel.aijizhang.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YeSqlite extends SQLiteOpenHelper
{
    private static final String ZHANG="zhang";
    private static final String JIEKUAN="jiekuan";

    public YeSqlite(Context context)
    {
        // onCreate runs only when the file does not yet exist, so a changed table layout reaches
        // existing installs only through a higher version number handled in onUpgrade.
        super(context,"aijizhang.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // num and yunum are declared integer, yet YeSqliteUtil writes them as two-decimal strings
        // and reads them back with getString.
        String sql="create table "+
                ZHANG+"(_id integer primary key,"+
                "year integer,"+
                "month integer,"+
                "day integer,"+
                "time text,"+"type text,"+
                "num integer,"+"yunum integer"
                +")";
        db.execSQL(sql);

        String sql_2="create table "+
                JIEKUAN+"(_id integer primary key,"+
                "jinre text,"+
               "lixi text,"+
                "name text,"+"type text,"+
                "time_start long,"+"time_end long,"+
                "fenqi text,"+
                "beizhu text,"+
                "indexId integer"
                +")";
        db.execSQL(sql_2);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
