/*
 * Shows which phone contacts are registered friends. It reads every phone number from the device
 * contacts and posts them, with the user's own stored number, in one MatchContacts request. The
 * parsed reply replaces the list contents. The adapter wraps this same friends list object, so the
 * success callback must change that list in place and then notify the adapter. Tapping a row opens
 * the friend's profile, passing the friend's phone, name and avatar as extras.
 */
package ellalix.mjn.haoqiuchina;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ellalix.mjn.haoqiuchina.adapter.AddContactsAdapter;
import ellalix.mjn.haoqiuchina.domain.Friend;
import ellalix.mjn.haoqiuchina.protocol.FriendProtocol;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录里已注册的好友
 */
public class AddContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView contactsLV;
	private List<Friend> friends = new ArrayList<Friend>();
	private AddContactsAdapter adapter;

	@Override
	public int setContentViewByID() {
		return R.layout.activity_face_result;
	}

	@Override
	public void initView() {
		initActionbar("通讯录好友");
		contactsLV = (ListView) findViewById(R.id.lv_face_result);
	}

	@Override
	public void initData() {
		// The adapter is bound before the request is sent, so the list stays empty until the reply
		// arrives.
		contactsLV.setAdapter(adapter = new AddContactsAdapter(friends));
		contactsLV.setOnItemClickListener(this);

		RequestParams params = new RequestParams();
		params.put("Src", "MatchContacts");
		params.put("Phone", sp.getString("phonenum", null));
		params.put("Phones", getContactPhones());
		new AsyncHttpClient().post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Clearing first makes each reply replace the rows instead of adding to them.
				friends.clear();
				friends.addAll(FriendProtocol.getFreindListFromJson(content));
				adapter.notifyDataSetChanged();
			}
		});
	}

	private String getContactPhones() {
		StringBuilder phones = new StringBuilder();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Spaces and dashes are stripped and a leading +86 is removed, so "+86 138-0000"
				// becomes "1380000". Numbers are joined with commas, as in "1380000,1390000", with
				// no trailing comma.
				String number = cursor.getString(0).replaceAll("[\\s-]", "");
				if (number.startsWith("+86")) {
					number = number.substring(3);
				}
				if (phones.length() > 0) {
					phones.append(',');
				}
				phones.append(number);
			}
			cursor.close();
		}
		return phones.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Friend friend = friends.get(position);
		Intent intent = new Intent(this, FriendInfoActivity.class);
		intent.putExtra("friend_id", friend.getUserPhone());
		intent.putExtra("friend_name", friend.getName());
		intent.putExtra("friend_url", friend.getHeadImgUri());
		startActivity(intent);
	}
}
