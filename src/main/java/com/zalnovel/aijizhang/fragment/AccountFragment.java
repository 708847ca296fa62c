/*
 * Shows AccountModel entries passed in through the fragment's arguments and lets the user delete
 * or edit one by tapping it. Delete asks for confirmation, removes the stored rows with that
 * entry's time, drops the item from the list and asks the host AccountActivity to refresh. Edit
 * copies the entry's fields into member fields, refreshes the host and opens JiyibiActivity1 with
 * those values as extras. The adapter and the listener share the same list object, so removing an
 * item by position changes what the adapter holds.
 */
package com.zalnovel.aijizhang.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnovel.aijizhang.AccountActivity;
import com.zalnovel.aijizhang.JiyibiActivity1;
import com.zalnovel.aijizhang.R;
import com.zalnovel.aijizhang.adapter.AccountListAdapter;
import com.zalnovel.aijizhang.data.YeSqliteUtil;
import com.zalnovel.aijizhang.model.AccountModel;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class AccountFragment extends Fragment
{
    /**
     * The same list object the adapter was built with; removals made here show up in the adapter's
     * data.
     */
    private ArrayList<AccountModel> list;
    private ListView listView;
    private AccountListAdapter adapter;
    /**
     * Scratch copies of the tapped entry, filled in the edit branch just before they are sent as
     * extras.
     */
    private int year;
    private int month;
    private int day;
    private float num;
    private float yunum;
    private String type="";
    private String time="";

    public AccountFragment()
    {

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires arguments set before onCreate, with a parcelable list under "list"; with no
        // arguments, getArguments() returns null and this line throws.
        list=this.getArguments().getParcelableArrayList("list");
        // Built once per fragment instance, not per view, so a recreated view gets the same
        // adapter in onCreateView.
        adapter=new AccountListAdapter(getActivity(),list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout params for the root view.
        View view=inflater.inflate(R.layout.fragment_account,null);
        listView=(ListView)view.findViewById(R.id.accountfragment_listview);
        listView.setAdapter(adapter);
        //设置点击监听,弹出对话框，删除或更改
        listView.setOnItemClickListener(onItemClickListener);
        return view;
    }


    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("操作提示")
                    .setMessage("更改还是删除")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The first dialog can outlive the fragment's attachment, so this
                            // returns instead of building a second dialog without an activity.
                            if(getActivity()==null)
                                return;
                            //删除
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("操作提示")
                                    .setMessage("你要删除这条记录吗")
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The entry is read before it is removed from the list
                                            // so its time can select the stored rows to delete.
                                            AccountModel saveModel=list.get(position);
                                            // Deleting by time removes every stored entry sharing
                                            // that time string, while only this one item leaves
                                            // the list.
                                            YeSqliteUtil.getInstance(getActivity()).deleteShoucang(saveModel.getTime());
                                            list.remove(position);
                                            ((AccountActivity)getActivity()).setData();
                                        }
                                    }).setNegativeButton("否",null).create().show();
                        }
                    }).setNegativeButton("更改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both branches cast getActivity() to AccountActivity to call setData, so the
                    // fragment must be hosted by that activity.
                    AccountModel saveModel = list.get(position);
                    year = saveModel.getYear();
                    month = saveModel.getMonth();
                    day = saveModel.getDay();
                    num = saveModel.getNum();
                    yunum = saveModel.getYunum();
                    type = saveModel.getType();
                    time = saveModel.getTime();
                    ((AccountActivity)getActivity()).setData();//永远记得调用刷新方法
                    /**
                     * 然后跳转到记账本
                     */
                    Intent intent=new Intent();
                    intent.putExtra("position",position);
                    intent.putExtra("year",year);
                    intent.putExtra("month",month);
                    intent.putExtra("day",day);
                    intent.putExtra("num",num);
                    intent.putExtra("type",type);
                    intent.putExtra("time",time);
                    startActivity(intent.setClass(getActivity(), JiyibiActivity1.class));
                }
            }).create().show();

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
