/*
 * Edits one existing bookkeeping record handed over through the intent: its signed amount, date,
 * timestamp key and record text. onCreate reads the extras and splits the record text into a
 * category (leibie), a note (beizhu1) and an optional suffix (yiji); viewInit then fills the form
 * from them, so that parsing must come first. The radio listener keeps isIn and shuxing in step
 * with the selected buttons, and the date dialog rewrites year2, month2 and day2. On save the
 * amount is checked and given its sign, and the stored balance is adjusted. The old row is deleted
 * by its old key and a new row is inserted before the screen closes.
 */
package com.zalnovel.aijizhang;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.animation.SwitchAnimationUtil;
import com.quaverel.util.MenuTool;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class JiyibiActivity1 extends MyBaseActivtiy {
    /**
     * Signed amount of the record, negative for an expense. viewInit turns it positive for
     * display, and save gives it its sign again from isIn.
     */
    private float num;
    private EditText editNum;
    private TextView tvDate;
    /**
     * Date of the record as it will be saved, with the month running 1 to 12. It starts from the
     * intent extras and changes when a date is picked.
     */
    private int year2;
    private int month2;
    private int day2;
    /**
     * Today's date, taken from c in onCreate.
     */
    int year1;
    int month1;
    int day1;
    int position;
    private RadioGroup radioGroupType;
    private EditText etInputDeatil;
    private RadioGroup radioGroupIn;
    private RadioGroup radioGroupOut;
    DatePickerDialog datePickerDialog;
    private Calendar c;
    /**
     * True when income is selected. On save it decides whether the typed amount is stored positive
     * or negative.
     */
    private boolean isIn;
    private Context context;
    private SharedPreferences sp;
    private ArrayList<AccountModel> list;
    private String typeDetail = "支出";
    /**
     * Category written into the saved record text. radioOut or radioIn set it from the parsed
     * category, and the radio listener changes it after that.
     */
    private String shuxing = "伙食";
    private String beizhu = "";
    private String type = "";
    /**
     * Timestamp key of the record being edited. It is passed to deleteShoucang so the old row can
     * be removed before the edited one is inserted.
     */
    private String time = "";
    private String leibie = "";
    private String beizhu1 = "";
    /**
     * Suffix starting with "  一级分类：" that was cut from the record text. It is added back unchanged
     * when the record is saved.
     */
    private String yiji = "";
    private SwitchAnimationUtil mSwitchAnimationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiyibi);
        context = this;
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff1D314C));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);// 点击app icon 响应
        dataInit();
        // c is created in dataInit, so dataInit has to run before these reads.
        year1 = c.get(Calendar.YEAR);
        month1 = c.get(Calendar.MONTH) + 1;
        day1 = c.get(Calendar.DAY_OF_MONTH);
        position = getIntent().getIntExtra("position", 0);
        // Missing int or float extras fall back to 0, which would show the date as 0年0月0日.
        year2 = getIntent().getIntExtra("year", 0);
        month2 = getIntent().getIntExtra("month", 0);
        day2 = getIntent().getIntExtra("day", 0);
        num = getIntent().getFloatExtra("num", 0);
        type = getIntent().getStringExtra("type");
        time = getIntent().getStringExtra("time");
        // The record text is expected in the shape built at save time, "类型：X  备注：Y", or with
        // "  一级分类：Z" after it, which is cut off here and put back on save. Cutting the
        // first three characters drops "类型：". For "类型：伙食  备注：午饭" this gives leibie "伙食" and
        // beizhu1 "午饭". A string without "备注" makes indexOf return -1, and the last substring
        // below then throws.
        yiji = type.contains("  一级分类：") ? type.substring(type.indexOf("  一级分类：")) : "";
        // With a suffix, "类型：伙食  备注：午饭  一级分类：餐饮" gives yiji "  一级分类：餐饮", and leibie becomes "伙食
        // 备注：午饭" before the next two steps.
        leibie = type.substring(3, type.length() - yiji.length()).trim();
        // Everything after the first full-width colon left in leibie becomes the note. This must
        // run before the next line trims leibie down to the category.
        beizhu1 = leibie.substring(leibie.indexOf("：") + 1, leibie.length()).trim();
        // For "伙食  备注：午饭", indexOf("备注") is 4, so leibie ends up as "伙食".
        leibie = leibie.substring(0, leibie.indexOf("备注")).trim();
        // viewInit reads leibie and beizhu1, so it must run after the parsing above.
        viewInit();
    }

    /**
     * 变量初始化
     */
    public void dataInit() {
        c = Calendar.getInstance();
        sp = getSharedPreferences("jizhang", Context.MODE_PRIVATE);
    }

    /**
     * 控件初始化
     */
    public void viewInit() {
        etInputDeatil = (EditText) findViewById(R.id.et_input_detail);
        etInputDeatil.setText(beizhu1);
        radioGroupType = (RadioGroup) findViewById(R.id.jiyibi_radiogroup_type);
        // A negative amount marks an expense. The sign is read here, before num is made positive
        // below.
        if (num < 0) {
            radioGroupType.check(R.id.jiyibi_radiobutton_out);
            isIn = false;
        } else {
            radioGroupType.check(R.id.jiyibi_radiobutton_in);
            isIn = true;
        }
        // The listener is attached only after the first check, so that check does not trigger the
        // listener's reset of typeDetail and shuxing.
        radioGroupType.setOnCheckedChangeListener(onChecked);
        radioGroupOut = (RadioGroup) findViewById(R.id.jiyibi_radiogroup_outdetail);
        radioGroupIn = (RadioGroup) findViewById(R.id.jiyibi_radiogroup_indetail);
        if (num < 0) {
            radioGroupOut.setVisibility(View.VISIBLE);
            radioGroupIn.setVisibility(View.GONE);
            radioOut();
        } else {
            radioGroupOut.setVisibility(View.GONE);
            radioGroupIn.setVisibility(View.VISIBLE);
            radioIn();
        }
        // These listeners are attached after radioOut or radioIn has preselected a button, so that
        // preselection does not run the listener.
        radioGroupOut.setOnCheckedChangeListener(onChecked);
        radioGroupIn.setOnCheckedChangeListener(onChecked);
        editNum = (EditText) findViewById(R.id.jiyibi_edit_num);
        // A stored -12.5 is shown as "12.5". The expense or income radio button carries the sign
        // instead.
        num = Math.abs(num);
        editNum.setText(num + "");
        tvDate = (TextView) findViewById(R.id.jiyibi_text_date);
        tvDate.setOnClickListener(onClick);
        // The date shown is the record's own date from the intent, not today's date.
        tvDate.setText(year2 + "年" + month2 + "月" + day2 + "日");
        findViewById(R.id.jiyibi_btn_save).setOnClickListener(onClick);
    }

    /**
     * 监听器，控件点击事件
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jiyibi_btn_save:

                    MenuTool.deleteEditFcous(editNum, context);
                    // An empty box is rejected before parseFloat, which would throw on an empty
                    // string; other non-numeric text such as "." is refused where it is parsed.
                    if (editNum.getText().toString().equals("")) {
                        Toast.makeText(context, "请输入金额!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (typeDetail.equals("")) {
                        Toast.makeText(context, "请选择收支类型!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        num = Float.parseFloat(editNum.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入金额!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // "0", "0.0" and "-0" all parse to a value equal to 0 and are refused here.
                    if (num == 0) {
                        Toast.makeText(context, "金额不可为零!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isIn == false) {
                        // This is num negated, so an expense typed as 30 is stored as -30.
                        num = num - num * 2;
                    }
                    // Worked example: a stored balance of 100, an old amount of -30 and a new
                    // amount of -50 give 100 - (-30) + (-50) = 80.
                    float account = 0;
                    float accountAll = 0;
                    try {
                        account = sp.getFloat("accountyu", 0);
                    } catch (Exception e) {
                        // 读取失败时余额按0计
                    }
                    // The running balance kept in preferences drops the record's old signed amount
                    // and takes the new one.
                    accountAll = account - getIntent().getFloatExtra("num", 0) + num;
                    // An empty note is stored as "无" in the note field and in the record text.
                    if (etInputDeatil.getText().toString().length() == 0) {
                        beizhu = "无";
                    } else {
                        beizhu = etInputDeatil.getText().toString();
                    }
                    // Editing works as delete-then-insert. This time is still the field passed in
                    // through the intent, because the local time declared below is not yet in
                    // scope. Moving that declaration above this line would delete by the new
                    // timestamp instead.
                    YeSqliteUtil.getInstance(context).deleteShoucang(time);
                    // 获取当前时分秒，整理数据
                    int h = c.get(Calendar.HOUR_OF_DAY);
                    // h, m and s come from c, which dataInit filled once when the screen opened.
                    // They give the time the screen was opened, not the time of saving.
                    int m = c.get(Calendar.MINUTE);
                    int s = c.get(Calendar.SECOND);
                    // Each part is padded to two digits, for example month 3 becomes "03" and day
                    // 7 becomes "07". This keeps the string 14 characters long to match the
                    // yyyyMMddHHmmss pattern.
                    String mm = month2 < 10 ? "0" + month2 : "" + month2;
                    String dd = day2 < 10 ? "0" + day2 : "" + day2;
                    String hh = h < 10 ? "0" + h : "" + h;
                    String mmm = m < 10 ? "0" + m : "" + m;
                    String ss = s < 10 ? "0" + s : "" + s;
                    // This local variable hides the time field from here to the end of the case,
                    // so the field still holds the old key.
                    String time = year2 + mm + dd + hh + mmm + ss;
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");// 设置时间样式
                    long timeLong = 0;
                    try {
                        // The string is parsed in the device's default time zone. If parsing
                        // fails, timeLong stays 0 and the new row's key becomes "0".
                        Date d = format.parse(time);
                        timeLong = d.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The text is rebuilt in the same "类型：X  备注：Y" shape that onCreate parses,
                    // with yiji added back. The new millisecond value becomes the row's key.
                    AccountModel ac = new AccountModel(year2, month2, day2, num, accountAll, "类型："
                            + shuxing + "  备注：" + beizhu + yiji, timeLong + "", beizhu);
                    YeSqliteUtil.getInstance(context).addShoucang(ac);
                    // The balance is stored only after the new row is added. commit writes
                    // synchronously before finish closes the screen.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putFloat("accountyu", accountAll);
                    editor.commit();
                    finish();
                    break;
                case R.id.jiyibi_text_date:// 选择日期
                    // The dialog opens on today's date, not on the record's current year2, month2
                    // and day2.
                    Calendar calendar = Calendar.getInstance();
                    final int year = calendar.get(Calendar.YEAR);
                    final int month = calendar.get(Calendar.MONTH);
                    final int day = calendar.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                            year2 = year;
                            // DatePicker months are zero-based, while month2 is 1 to 12 like
                            // month1 in onCreate.
                            month2 = month + 1;
                            day2 = dayOfMonth;
                            tvDate.setText(year2 + "年" + month2 + "月" + day2 + "日");

                        }
                    }, year, month, day);
                    if (datePickerDialog != null) {
                        datePickerDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * 收支选择监听器
     */
    RadioGroup.OnCheckedChangeListener onChecked = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            MenuTool.deleteEditFcous(editNum, context);
            // The button is looked up inside the group that fired, and for the type group only its
            // id is used.
            RadioButton button = (RadioButton) group.findViewById(checkedId);
            switch (group.getId()) {
                // Switching between income and expense resets the subcategory to the first option
                // of the group that is now shown. Calling check on that group runs this listener
                // again through its own case, and then shuxing is set explicitly.
                case R.id.jiyibi_radiogroup_type:
                    if (checkedId == R.id.jiyibi_radiobutton_in) {
                        radioGroupIn.setVisibility(View.VISIBLE);
                        radioGroupOut.setVisibility(View.GONE);
                        isIn = true;
                        radioGroupIn.check(R.id.jiyibi_radiobutton_in_gz);
                        typeDetail = "收入";
                        shuxing = "工资";
                    } else {
                        radioGroupIn.setVisibility(View.GONE);
                        radioGroupOut.setVisibility(View.VISIBLE);
                        isIn = false;
                        radioGroupOut.check(R.id.jiyibi_radiobutton_out_hs);
                        typeDetail = "支出";
                        shuxing = "伙食";
                    }
                    break;
                case R.id.jiyibi_radiogroup_outdetail:
                    // The category stored is the button's label. Labels therefore have to match
                    // the strings that radioOut and radioIn compare against, or an edited record
                    // will not preselect its button.
                    shuxing = button.getText().toString();
                    break;
                case R.id.jiyibi_radiogroup_indetail:
                    shuxing = button.getText().toString();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 收支数据初始化，单选框的选中设置
     */
    private void radioOut() {
        // The else-if chain picks at most one button for a known expense category.
        if (leibie.equals("伙食")) {
            radioGroupOut.check(R.id.jiyibi_radiobutton_out_hs);
        } else if (leibie.equals("旅行")) {
            radioGroupOut.check(R.id.jiyibi_radiobutton_out_lx);
        } else if (leibie.equals("住房")) {
            radioGroupOut.check(R.id.jiyibi_radiobutton_out_zf);
        } else if (leibie.equals("服饰")) {
            radioGroupOut.check(R.id.jiyibi_radiobutton_out_fs);
        } else if (leibie.equals("日用品")) {
            radioGroupOut.check(R.id.jiyibi_radiobutton_out_ryp);
        } else if (leibie.equals("娱乐")) {
            radioGroupOut.check(R.id.jiyibi_radiobutton_out_yl);
        } else if (leibie.equals("交通")) {
            radioGroupOut.check(R.id.jiyibi_radiobutton_out_jt);
        } else if (leibie.equals("其它")) {
            radioGroupOut.check(R.id.jiyibi_radiobutton_out_qt);
        }
        // An unrecognized category leaves the buttons as they were but is still kept in shuxing,
        // so it survives saving unless the user picks another button.
        shuxing = leibie;
    }

    private void radioIn() {
        if (leibie.equals("工资")) {
            radioGroupIn.check(R.id.jiyibi_radiobutton_in_gz);
        } else if (leibie.equals("奖金")) {
            radioGroupIn.check(R.id.jiyibi_radiobutton_in_jj);
        } else if (leibie.equals("兼职")) {
            radioGroupIn.check(R.id.jiyibi_radiobutton_in_jz);
        } else if (leibie.equals("个体")) {
            radioGroupIn.check(R.id.jiyibi_radiobutton_in_gt);
        } else if (leibie.equals("其它")) {
            radioGroupIn.check(R.id.jiyibi_radiobutton_in_qt);
        }
        shuxing = leibie;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check makes the entry animation run only the first time the window gains focus,
        // not on every later focus change.
        if (mSwitchAnimationUtil == null) {
            mSwitchAnimationUtil = new SwitchAnimationUtil(30, 300, false);
            mSwitchAnimationUtil.startAnimation(getWindow().getDecorView(), SwitchAnimationUtil.AnimationType.SCALE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen without saving, so the record and the balance stay as
        // they were.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here, so the key press does nothing else.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
