/*
 * Form for adding an income or expense record, or editing one when the intent carries a "time"
 * extra. onCreateView picks the category set, fills the form from the extras when editing, and
 * fills the grid. A UpdataJizhangBean makes the page for that side parse the amount, update the
 * balance kept in SharedPreferences "jizhang", replace any old record in YeSqliteUtil, and close
 * the activity. EventBus registration lasts from onCreate to onDestroy.
 */
package com.zalnovel.aijizhang.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaverel.util.SettimeBean;
import com.quaverel.util.UpdataJizhangBean;
import com.zalnovel.aijizhang.MApplication;
import com.zalnovel.aijizhang.R;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;
import com.zalnovel.btviewpager.BaseFragment;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * One page of NewJiyibiActivity: pageID "101" is expense, "102" income. The activity talks to it
 * only through EventBus: SettimeBean sets the date, UpdataJizhangBean saves the record.
 */
public class AddAccountFragment extends BaseFragment {
	private static final String[] OUT_TYPE = { "伙食", "旅行", "住房", "服饰", "日用品", "娱乐", "交通", "其它" };
	private static final String[] IN_TYPE = { "工资", "奖金", "兼职", "个体", "其它" };
	/**
	 * True on the income page; this decides the category set and the sign of the saved amount.
	 */
	private boolean isIn;
	private String[] presets;
	private List<String> addType;// 用户增加的分类
	private String oneType;// 一级分类
	private String shuxing;// 选中的分类
	/**
	 * Null for a new record; otherwise saving deletes the record with this key first.
	 */
	private String oldTime;// 更改时旧记录的time
	/**
	 * Date of the record; its milliseconds also become the saved record's time key.
	 */
	private Calendar c;
	private EditText editNum, etInputDeatil;
	private TypeAdapter typeAdapter;

	public AddAccountFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_account, container, false);
		editNum = (EditText) view.findViewById(R.id.et_num);
		etInputDeatil = (EditText) view.findViewById(R.id.et_note);
		isIn = "102".equals(btViewPagerModel.getPageID());
		presets = isIn ? IN_TYPE : OUT_TYPE;
		shuxing = presets[0];
		oneType = btViewPagerModel.getOneType();
		// The date defaults to today; the time of day stays the moment the page was created.
		c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		Intent intent = getActivity().getIntent();
		oldTime = intent.getStringExtra("time");
		if (oldTime != null) {
			// 更改：oneType holds the record text "类型：X  备注：Y[  一级分类：Z]".
			String[] titles = oneType.split("  ");
			String last = titles[titles.length - 1];
			oneType = titles.length > 2 && last.startsWith("一级分类：") ? last.replace("一级分类：", "") : "日常";
			// The month extra is 1-based and Calendar's month is 0-based, so 3 becomes March (2).
			c.set(intent.getIntExtra("year", 0), intent.getIntExtra("month", 1) - 1, intent.getIntExtra("day", 1));
			float num = intent.getFloatExtra("num", 0);
			// Only the page whose sign matches is filled: an amount of -12.5 fills the expense
			// page and leaves the income page blank.
			if ((num > 0) == isIn) {
				shuxing = titles[0].replace("类型：", "");
				String beizhu = titles.length > 1 ? titles[1].replace("备注：", "") : "";
				// "无" is what saving stores for an empty note, so it shows as an empty box.
				etInputDeatil.setText("无".equals(beizhu) ? "" : beizhu);
				// Shows the amount without its sign and with at most two decimals: 12.50 becomes
				// "12.5" and 3 becomes "3".
				editNum.setText(new DecimalFormat("0.##").format(Math.abs(num)));
			}
		}
		// The user's own categories are kept per side and per first-level category.
		addType = isIn ? MApplication.getInstence().getIntputType(oneType)
				: MApplication.getInstence().getOutputType(oneType);
		GridView gv_type = (GridView) view.findViewById(R.id.gv_type);
		typeAdapter = new TypeAdapter();
		gv_type.setAdapter(typeAdapter);
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The last cell is the 添加 cell, which opens the dialog instead of selecting.
				if (position == typeAdapter.getCount() - 1) {
					showAddDialog();
				} else {
					shuxing = typeAdapter.getItem(position);
					typeAdapter.notifyDataSetChanged();
				}
			}
		});
		return view;
	}

	private void showAddDialog() {
		final EditText et_addtype = new EditText(getActivity());
		et_addtype.setSingleLine(true);
		new AlertDialog.Builder(getActivity()).setTitle("添加分类").setView(et_addtype)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String type = et_addtype.getText().toString().trim();
						if (TextUtils.isEmpty(type)) {
							return;
						}
						// A name that is already there, as a preset or as a user category, is not
						// stored again but is still selected.
						if (!Arrays.asList(presets).contains(type) && !addType.contains(type)) {
							addType.add(type);
							if (isIn) {
								MApplication.getInstence().saveIntputType(addType, oneType);
							} else {
								MApplication.getInstence().saveOutputType(addType, oneType);
							}
						}
						shuxing = type;
						typeAdapter.notifyDataSetChanged();
					}
				}).show();
	}

	public void onEvent(SettimeBean st) {
		// month arrives 0-based, as Calendar wants it.
		c.set(st.getNian(), st.getMonth(), st.getDay());
	}

	public void onEvent(UpdataJizhangBean uj) {
		// Both pages receive every save; only the one on the shown side records.
		if (uj.isIn() != isIn) {
			return;
		}
		Context context = getActivity();
		// An empty box or text such as "." fails to parse and is refused.
		float num;
		try {
			num = Float.parseFloat(editNum.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(context, "请输入金额!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (num == 0) {
			Toast.makeText(context, "金额不可为零!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isIn) {
			// Expenses are stored as negatives: 20 entered on the expense page becomes -20.
			num = -num;
		}
		SharedPreferences sp = context.getSharedPreferences("jizhang", Context.MODE_PRIVATE);
		// Example: editing an expense of -30 to -50 with a balance of 100 gives 100 + (-50) -
		// (-30) = 80. For a new record the extra is 0.
		float yu = 0;
		try {
			// getFloat throws if the key holds another type; the balance then counts as 0.
			yu = sp.getFloat("accountyu", 0);
		} catch (Exception e) {
		}
		// 更改 takes the replaced record's amount (extra "num") out of the balance.
		float accountyu = yu + num - getActivity().getIntent().getFloatExtra("num", 0);
		// An empty note is stored as "无".
		String beizhu = etInputDeatil.getText().toString().length() == 0 ? "无" : etInputDeatil.getText().toString();
		if (oldTime != null) {
			// The new record gets a fresh key from c, so the old one has to be removed by its own
			// key.
			YeSqliteUtil.getInstance(context).deleteShoucang(oldTime);
		}
		// The month goes back to 1-based. The 一级分类 part is what onCreateView parses when this
		// record is edited.
		AccountModel a = new AccountModel(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), num, accountyu,
				"类型：" + shuxing + "  备注：" + beizhu + "  一级分类：" + oneType,
				String.valueOf(c.getTimeInMillis()), beizhu);
		YeSqliteUtil.getInstance(context).addShoucang(a);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat("accountyu", accountyu);
		// commit writes synchronously, before the activity finishes.
		editor.commit();
		Toast.makeText(context, "记账成功", Toast.LENGTH_SHORT).show();
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		// This matches the register call in onCreate, so a destroyed page receives no more events.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Presets, then the user's own categories, then the 添加 cell.
	 */
	private class TypeAdapter extends BaseAdapter {
		public int getCount() {
			// The extra cell is 添加: 8 expense presets plus 2 user categories make 11 cells, and
			// position 10 is 添加.
			return presets.length + addType.size() + 1;
		}

		public String getItem(int position) {
			if (position < presets.length) {
				return presets[position];
			} else if (position < presets.length + addType.size()) {
				return addType.get(position - presets.length);
			}
			return "添加";
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_account_type, parent, false);
			}
			TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			tv_type.setText(getItem(position));
			// The 添加 cell is never highlighted; any other cell is highlighted when its text equals
			// the selected category.
			boolean selected = position < getCount() - 1 && TextUtils.equals(shuxing, getItem(position));
			tv_type.setBackgroundColor(selected ? 0xff46B8F7 : 0xffEEEEEE);
			tv_type.setTextColor(selected ? Color.WHITE : 0xff333333);
			return convertView;
		}
	}
}
