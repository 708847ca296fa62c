/*
 * Hands out a shared instance through getInstance and offers insert, update, delete and query
 * calls on the two tables. Each call opens the writable database, does its work and closes it, so
 * no connection is kept between calls. zhang rows go in from AccountModel and come back as
 * AccountModel, with amounts written as two-decimal text through df and parsed back with
 * Float.valueOf. Deletes and existence checks find zhang rows by their time string, while updates
 * find them by _id. The year and month queries load matching rows and then filter them in memory
 * by the category suffix in the type text.
 */
package com.zalnovel.aijizhang.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalnovel.aijizhang.model.AccountModel;
import com.zalnovel.aijizhang.model.JieKuanModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class YeSqliteUtil
{
    /**
     * Created lazily on the first getInstance call using that call's context; contexts passed in
     * later calls are ignored once it exists.
     */
    private static YeSqliteUtil instance;
    private YeSqlite helper=null;
    // A point as the separator in every locale, as Float.valueOf reads it back.
    DecimalFormat df=new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    public static YeSqliteUtil getInstance(Context context)
    {
        if(instance==null)
        {
            instance=new YeSqliteUtil(context);
        }
        return instance;
    }

    /**
     * The constructor is public as well, so a caller can still build a separate instance with its
     * own helper.
     */
    public YeSqliteUtil(Context context)
    {
        helper=new YeSqlite(context);
    }

    /**
     * Inserts one zhang row and leaves _id out, so SQLite assigns it; with df, an amount of 3.5f
     * is stored as the text 3.50.
     */
    public void addShoucang(AccountModel model)
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("year", model.getYear());
        values.put("month", model.getMonth());
        values.put("day", model.getDay());
        values.put("time", model.getTime());
        values.put("type", model.getType());
        values.put("num", df.format(model.getNum()));
        values.put("yunum", df.format(model.getYunum()));
        // "_id" is the null-column hack, which would only matter if values were empty; here it
        // always holds seven entries.
        database.insert("zhang","_id",values);
        database.close();
    }


    /**
     * Inserts a jiekuan row and always sets indexId to 1; _id is left for the table to assign.
     */
    public void addJieKuan(JieKuanModel model)
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("jinre", model.getJinre_jiekuan());
        values.put("lixi", model.getLixi_jiekuan());
        values.put("name", model.getName_jiekuan());
        values.put("type", model.getType_jiekuan());
        values.put("time_start", model.getTime_start_jiekuan());
        values.put("time_end", model.getTime_end_jiekuan());
        values.put("fenqi", model.getFenqi_jiekuan());
        values.put("beizhu", model.getBeizhu_jiekuan());
        values.put("indexId", 1);
        database.insert("jiekuan","_id",values);
        database.close();
    }

    public void deleteJieKuan(int id)
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        // The int id is bound as its decimal string; an id with no matching row deletes nothing.
        database.delete("jiekuan","_id=?",new String[]{id+""});
        database.close();
    }


    /**
     * Rewrites the eight data columns of the row whose _id equals id; indexId and _id keep their
     * values.
     */
    public void updataJiekuan(JieKuanModel model,int id)
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("jinre", model.getJinre_jiekuan());
        values.put("lixi", model.getLixi_jiekuan());
        values.put("name", model.getName_jiekuan());
        values.put("type", model.getType_jiekuan());
        values.put("time_start", model.getTime_start_jiekuan());
        values.put("time_end", model.getTime_end_jiekuan());
        values.put("fenqi", model.getFenqi_jiekuan());
        values.put("beizhu", model.getBeizhu_jiekuan());
        database.update("jiekuan",values,"_id=?",new String[]{id+""});
        database.close();
    }



    /**
     * Loads every jiekuan row in the table's natural order and sets each model's id from _id, so
     * later update and delete calls can target the row; an empty table gives an empty list.
     */
    public ArrayList<JieKuanModel> getAllJieKuan()
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        ArrayList<JieKuanModel> list=new ArrayList<JieKuanModel>();
        Cursor cursor=database.query("jiekuan",null,null,null,null,null,null);
        for(int i=0;i<cursor.getCount();i++)
        {
            cursor.moveToPosition(i);
            JieKuanModel model=new JieKuanModel();
            model.setJinre_jiekuan(cursor.getString(cursor.getColumnIndex("jinre")));
            model.setLixi_jiekuan(cursor.getString(cursor.getColumnIndex("lixi")));
            model.setName_jiekuan(cursor.getString(cursor.getColumnIndex("name")));
            model.setType_jiekuan(cursor.getString(cursor.getColumnIndex("type")));
            model.setTime_start_jiekuan(cursor.getLong(cursor.getColumnIndex("time_start")));
            model.setTime_end_jiekuan(cursor.getLong(cursor.getColumnIndex("time_end")));
            model.setFenqi_jiekuan(cursor.getString(cursor.getColumnIndex("fenqi")));
            model.setBeizhu_jiekuan(cursor.getString(cursor.getColumnIndex("beizhu")));
            model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            list.add(model);
        }
        database.close();
        cursor.close();
        return list;
    }

    /**
     * Matches on time rather than _id, so every zhang row with that exact time string is removed
     * together.
     */
    public void deleteShoucang(String time)
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        database.delete("zhang","time=?",new String[]{time});
        database.close();
    }

    /**
     * Here the row is found by _id, passed as a string, and all seven data columns are rewritten,
     * time included.
     */
    public void updateShoucang(AccountModel model,String id)
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("year", model.getYear());
        values.put("month", model.getMonth());
        values.put("day", model.getDay());
        values.put("time", model.getTime());
        values.put("type", model.getType());
        values.put("num", df.format(model.getNum()));
        values.put("yunum", df.format(model.getYunum()));
        database.update("zhang",values,"_id=?",new String[]{id});
        database.close();
    }


    /**
     * Returns all zhang rows with no filter or ordering; _id is never read, so the models carry no
     * row id. A null num or yunum would make Float.valueOf throw.
     */
    public ArrayList<AccountModel> getAllShoucang()
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        ArrayList<AccountModel> list=new ArrayList<AccountModel>();
        Cursor cursor=database.query("zhang",null,null,null,null,null,null);
        for(int i=0;i<cursor.getCount();i++)
        {
            cursor.moveToPosition(i);
            AccountModel model=new AccountModel();
            model.setDay(cursor.getInt(cursor.getColumnIndex("day")));
            model.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
            model.setNum(Float.valueOf(cursor.getString(cursor.getColumnIndex("num"))));
            model.setTime(cursor.getString(cursor.getColumnIndex("time")));
            model.setType(cursor.getString(cursor.getColumnIndex("type")));
            model.setYear(cursor.getInt(cursor.getColumnIndex("year")));
            model.setYunum(Float.valueOf(cursor.getString(cursor.getColumnIndex("yunum"))));
            list.add(model);
        }
        database.close();
        cursor.close();
        return list;
    }



    /**
     * Filters in SQL by year and month and sorts by the time text descending, which is lexical
     * order. It then keeps only rows for category leixing: with leixing "工作", a type ending in
     * "一级分类：工作" passes and an untagged type does not.
     */
    public ArrayList<AccountModel> getAllShoucang(int year, int month,String leixing)
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        ArrayList<AccountModel> list=new ArrayList<AccountModel>();
        Cursor cursor=database.query("zhang",null,"year=? and month=?",new String[]{year+""
                ,month+""},null,null,"time desc");
        for(int i=0;i<cursor.getCount();i++)
        {
            cursor.moveToPosition(i);
            AccountModel model=new AccountModel();
            model.setDay(cursor.getInt(cursor.getColumnIndex("day")));
            model.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
            model.setNum(Float.valueOf(cursor.getString(cursor.getColumnIndex("num"))));
            model.setTime(cursor.getString(cursor.getColumnIndex("time")));
            model.setType(cursor.getString(cursor.getColumnIndex("type")));
            model.setYear(cursor.getInt(cursor.getColumnIndex("year")));
            model.setYunum(Float.valueOf(cursor.getString(cursor.getColumnIndex("yunum"))));
            list.add(model);
        }
        database.close();
        cursor.close();
        // The category filter runs on the fully loaded list after the database is closed, so fewer
        // models may come back than rows matched in SQL.
        ArrayList<AccountModel> list2=new ArrayList<AccountModel>();
        for(AccountModel model:list)
        {
            // Keeps a row if its type ends with "一级分类：" followed by leixing. When leixing is "日常",
            // rows with no "一级分类：" marker are kept too, so untagged entries count as daily ones.
            if((!model.getType().contains("一级分类：")&&TextUtils.equals("日常",leixing))||
                    model.getType().endsWith("一级分类："+leixing))
            {
                list2.add(model);
            }
        }
        return list2;
    }


    /**
     * Uses the same category filter as the monthly query but covers a whole year; with no ORDER
     * BY, rows keep the table's natural order.
     */
    public ArrayList<AccountModel> getAllShoucang(int year,String leixing)
    {
        SQLiteDatabase database=helper.getWritableDatabase();
        ArrayList<AccountModel> list=new ArrayList<AccountModel>();
        Cursor cursor=database.query("zhang",null,"year=?",new String[]{year+""
                },null,null,null);
        for(int i=0;i<cursor.getCount();i++)
        {
            cursor.moveToPosition(i);
            AccountModel model=new AccountModel();
            model.setDay(cursor.getInt(cursor.getColumnIndex("day")));
            model.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
            model.setNum(Float.valueOf(cursor.getString(cursor.getColumnIndex("num"))));
            model.setTime(cursor.getString(cursor.getColumnIndex("time")));
            model.setType(cursor.getString(cursor.getColumnIndex("type")));
            model.setYear(cursor.getInt(cursor.getColumnIndex("year")));
            model.setYunum(Float.valueOf(cursor.getString(cursor.getColumnIndex("yunum"))));
            list.add(model);
        }
        database.close();
        cursor.close();
        ArrayList<AccountModel> list2=new ArrayList<AccountModel>();
        for(AccountModel model:list)
        {
            // The same test as in the monthly query: "日常" also admits types that lack the marker,
            // and any other leixing needs the exact suffix.
            if((!model.getType().contains("一级分类：")&&TextUtils.equals("日常",leixing))||
                    model.getType().endsWith("一级分类："+leixing))
            {
                list2.add(model);
            }
        }
        return list2;
    }
    /**
     * True when at least one row has time equal to the given time; time serves as the record key here.
     */
    public boolean isAdd(String time)
    {
        // A writable handle is opened although this only reads; no matching row gives a count of 0
        // and so false.
        SQLiteDatabase database=helper.getWritableDatabase();
        Cursor cursor=database.query("zhang",null,"time=?",new String[]{time},null,null,null);
        boolean add=cursor.getCount()>0;
        database.close();
        cursor.close();
        return add;
    }
}
