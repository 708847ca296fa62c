/*
 * Serializable data holder for one loan entry, with a get/set pair per field and no checks,
 * defaults or logic. Any value, including null strings, is stored exactly as given.
 */
package com.zalnovel.aijizhang.model;

import java.io.Serializable;

//借贷记录表
public class JieKuanModel implements Serializable {

    /**
     * Identifier exposed through getId and setId; this class never assigns it on its own.
     */
    int id;
    String table_jiekuan; //借贷类型
    /**
     * The amount and the monthly interest are kept as text, so readers must parse them and deal
     * with blank or non-numeric values themselves.
     */
    String jinre_jiekuan;//借款金额
    String lixi_jiekuan;  //月利息
    String name_jiekuan; //对方姓名
    String type_jiekuan; //分期类型
    //形如: 1个月1次   2个月1次
    // 2个月2次
    // 3个月3次   6个月6次
    // 12个月12次 1年1次
    // 2年1次 3年3次

    long time_start_jiekuan; //借款日期
    /**
     * Both dates are held as long values; the unit and epoch are decided by whoever fills the
     * model.
     */
    long time_end_jiekuan;  //预计还清日期

    /**
     * Kept as text next to type_jiekuan; nothing in this class links the two values.
     */
    String fenqi_jiekuan; //希望一次还款还是多次还款?

    /**
     * Remark text, stored as given with no length limit here.
     */
    String beizhu_jiekuan;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTable_jiekuan() {
        return table_jiekuan;
    }

    public void setTable_jiekuan(String table_jiekuan) {
        this.table_jiekuan = table_jiekuan;
    }

    public String getJinre_jiekuan() {
        return jinre_jiekuan;
    }

    public void setJinre_jiekuan(String jinre_jiekuan) {
        this.jinre_jiekuan = jinre_jiekuan;
    }

    public String getLixi_jiekuan() {
        return lixi_jiekuan;
    }

    public void setLixi_jiekuan(String lixi_jiekuan) {
        this.lixi_jiekuan = lixi_jiekuan;
    }

    public String getName_jiekuan() {
        return name_jiekuan;
    }

    public void setName_jiekuan(String name_jiekuan) {
        this.name_jiekuan = name_jiekuan;
    }

    public String getType_jiekuan() {
        return type_jiekuan;
    }

    public void setType_jiekuan(String type_jiekuan) {
        this.type_jiekuan = type_jiekuan;
    }

    public long getTime_start_jiekuan() {
        return time_start_jiekuan;
    }

    public void setTime_start_jiekuan(long time_start_jiekuan) {
        this.time_start_jiekuan = time_start_jiekuan;
    }

    public long getTime_end_jiekuan() {
        return time_end_jiekuan;
    }

    public void setTime_end_jiekuan(long time_end_jiekuan) {
        this.time_end_jiekuan = time_end_jiekuan;
    }

    public String getFenqi_jiekuan() {
        return fenqi_jiekuan;
    }

    public void setFenqi_jiekuan(String fenqi_jiekuan) {
        this.fenqi_jiekuan = fenqi_jiekuan;
    }

    public String getBeizhu_jiekuan() {
        return beizhu_jiekuan;
    }

    public void setBeizhu_jiekuan(String beizhu_jiekuan) {
        this.beizhu_jiekuan = beizhu_jiekuan;
    }
}
