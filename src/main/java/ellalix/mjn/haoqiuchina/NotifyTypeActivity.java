/*
 * Shows the notification categories and opens NotifyActivity for the tapped one. Opening a
 * category writes 2 to its SharedPreference flag, which hides MainActivity's notification dot on
 * its next onResume unless the other flag is 1. The list is redrawn on every resume so its rows
 * reflect current state.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.adapter.NotifyTypeAdapter;
import ellalix.mjn.haoqiuchina.utils.SharedPreferenceUtil;
import ellalix.mjn.haoqiuchina.utils.UIUtils;


public class NotifyTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView notifyLV;
    private NotifyTypeAdapter adapter;

    /**
     * 设置主布局
     *
     * @return
     */
    public int setContentViewByID() {
        return R.layout.activity_notify_type;
    }

    /**
     * 初始化布局控件
     */
    public void initView() {
        initActionbar("通知");
        notifyLV = (ListView) findViewById(R.id.lv_notify_message);
    }
    @Override
    public void initData() {
        notifyLV.setAdapter(adapter = new NotifyTypeAdapter());
        notifyLV.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 各种通知消息的点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens friend requests and position 1 opens circle requests. The type_name
        // strings must match those tested in NotifyActivity.initData; other positions do nothing.
        if (position == 0){//加我的
            Intent intent =new Intent(this,NotifyActivity.class);
            intent.putExtra("type_name","加我的");
            intent.putExtra("type_tag",1);
            UIUtils.startActivity(intent);
            // Writing 2 (not 1) marks this category as seen for MainActivity's dot check.
            SharedPreferenceUtil.setSharedIntData(BaseApplication.getApplication(),"Notis_SP_My_state",2);
        }else if(position == 1){//加我的圈
            Intent intent =new Intent(this,NotifyActivity.class);
            intent.putExtra("type_name","进圈的");
            intent.putExtra("type_tag",1);
            UIUtils.startActivity(intent);
            SharedPreferenceUtil.setSharedIntData(BaseApplication.getApplication(), "Notis_SP_cicle_state",2);
        }
    }
}
