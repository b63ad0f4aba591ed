/*
 * Shows the contact screen: three fixed action rows, then the friends in sorted order, with a
 * letter index bar and letter section headers. Friends are fetched from the server on every
 * onResume; the response is saved to SharedPreferences, parsed, sorted and pushed to the adapter.
 * Tapping a row opens an action screen or a private chat through RongIM, and long-pressing a
 * friend offers delete or set-remark requests that update the list when the server succeeds. List
 * position p maps to friends index p - 3 throughout. initData uses views that initView looks up,
 * so initView must run first.
 */
package ellalix.mjn.haoqiuchina.conversation.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.AddContactsActivity;
import ellalix.mjn.haoqiuchina.AddFriendActivtiy;
import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.adapter.BasicAdapter;
import ellalix.mjn.haoqiuchina.domain.Friend;
import ellalix.mjn.haoqiuchina.fragment.BaseFragment;
import ellalix.mjn.haoqiuchina.protocol.FriendProtocol;
import ellalix.mjn.haoqiuchina.utils.LogUtils;
import ellalix.mjn.haoqiuchina.utils.UIUtils;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;
import ellalix.mjn.haoqiuchina.view.CircleImageView;
import ellalix.mjn.haoqiuchina.view.quickindex.QuickIndexBar;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListFrament extends BaseFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ListView friendListLV;
	private QuickIndexBar indexBar;
	private TextView currentIndexTV;
	private List<Friend> friends;
	/**
	 * Used only to hide the floating index letter after a delay.
	 */
	private Handler handler = new Handler();
	private AsyncHttpClient client;
	private FriendListAdapter adapter;
	/**
	 * Friend index (row position minus 3) of the last long-pressed row. The menu callbacks, the
	 * delete confirmation and deleteFriend read it after the press.
	 */
	private int index;
	/**
	 * Read from the "haoqiuapp" preferences and sent as the Phone parameter; it is null if nothing
	 * was stored.
	 */
	private String phonenum;

	@Override
	protected int setResourceByID() {
		return R.layout.fragment_friendlist;
	}

	@Override
	protected void initData() {
		phonenum = UIUtils.getContext().getSharedPreferences("haoqiuapp", Context.MODE_PRIVATE)
				.getString("phonenum", null);

		friends = new ArrayList<Friend>();
		client = new AsyncHttpClient();

		// Scrolls to the first friend whose pinyin starts with the touched letter, with non-letter
		// initials grouped under "#". The 3 fixed rows are skipped by adding 3; for example, with
		// friends [Ann, Bob], touching "B" matches i=1 and selects row 4.
		indexBar.setOnTouchIndexListener(new QuickIndexBar.OnTouchIndexListener() {

			@Override
			public void onTouchIndex(String word) {
				showCurrentIndex(word);
				for (int i = 0; i < friends.size(); i++) {
					String firstWord = "" + friends.get(i).getPinyin().charAt(0);
					if (!firstWord.matches("^[a-zA-Z]$")) firstWord = "#";
					if (word.equals(firstWord)) {
						friendListLV.setSelection(i + 3);
						break;
					}
				}
			}
		});

		// The list is still empty here; real data arrives in getFriends. Sorting relies on
		// Friend's natural ordering.
		Collections.sort(friends);
		// The adapter receives this same list object, so the later clear/addAll/remove calls on
		// friends are exactly what it displays. The cast holds because friends was created as an
		// ArrayList.
		adapter = new FriendListAdapter((ArrayList<Friend>) friends, getActivity());
		friendListLV.setAdapter(adapter);

		friendListLV.setOnItemClickListener(this);
		friendListLV.setOnItemLongClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume means friends added on the screens opened from the fixed rows
		// appear on return.
		getFriends();
	}

	/**
	 * 获取好友列表
	 */
	private void getFriends() {
		RequestParams params = new RequestParams();
		params.put("Src", "GetFriendsList");
		params.put("Phone", phonenum);

		client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				LogUtils.e(content);
				//保存好友Json信息到SP
				UIUtils.getContext().getSharedPreferences("haoqiuapp", Context.MODE_PRIVATE).edit().putString("sp_friend_data", content).commit();

				// Clearing before addAll makes repeated fetches replace the list instead of
				// appending duplicates. Re-sorting keeps the alphabetical order that the index bar
				// and section headers depend on.
				friends.clear();
				List<Friend> list = FriendProtocol.getFreindListFromJson(content);
				friends.addAll(list);
				Collections.sort(friends);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initView() {
		friendListLV = (ListView) view.findViewById(R.id.lv_friend_list);
		indexBar = (QuickIndexBar) view.findViewById(R.id.qucikIndexBar);
		currentIndexTV = (TextView) view.findViewById(R.id.currentIndex);
	}

	/**
	 * 显示当前被触摸的字母
	 *
	 * @param word 首字母
	 */
	private void showCurrentIndex(String word) {
		currentIndexTV.setVisibility(View.VISIBLE);
		currentIndexTV.setText(word);

		// Dropping pending callbacks restarts the 600 ms timer, so the letter stays visible while
		// the finger moves and hides 600 ms after the last touch.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentIndexTV.setVisibility(View.GONE);
			}
		}, 600);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0, 1 and 2 are the fixed rows in the same order as the labels in
		// FriendListAdapter.getView: match contacts, group chat, add friend.
		if (position < 3) {
			switch (position) {
				case 0:
					Intent intent = new Intent(getActivity(), AddContactsActivity.class);
					startActivity(intent);
					break;
				case 1:
					RongIM.getInstance().startFriendSelect(getActivity());
					break;
				case 2:
					Intent intent1 = new Intent(getActivity(), AddFriendActivtiy.class);
					startActivity(intent1);
					break;
			}
		} else {
			int i = position - 3;
			// Opens a one-to-one chat, passing the friend's phone and name.
			RongIM.getInstance().startPrivateChat(getActivity(), friends.get(i).getUserPhone(), friends.get(i).getName());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long-presses on the fixed rows are left unhandled.
		if (position < 3)
			return false;
		// Stored in a field because the menu and dialog callbacks run after this method returns.
		index = position - 3;

		final PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.CENTER);
		popupMenu.inflate(R.menu.friend_list_menu);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.tv_delete_friend:
						doDelete(index);
						break;
					case R.id.tv_add_beizhu:
						doMark(index);
						break;
				}
				popupMenu.dismiss();
				return true;
			}
		});
		popupMenu.show();

		return true;

	}

	/**
	 * 修改备注
	 */
	private void doMark(final int index) {
		final Dialog dialog = new Dialog(getActivity());

		View view = UIUtils.inflate(R.layout.dialog_friend_list);
		final EditText beizhuET = (EditText) view.findViewById(R.id.et_beizhu);
		view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交备注，更新好友列表
				String name = friends.get(index).getName();
				// The remark is trimmed and sent as it is, empty or not; the name read above is
				// passed along but is not sent in the request.
				submitBeizhu(index, beizhuET.getText().toString().trim(), name);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setTitle("修改备注");
		dialog.show();
	}

	/**
	 * 提交备注
	 */
	private void submitBeizhu(final int index, String markName, String name) {
		RequestParams params = new RequestParams();
		params.put("Src", "SettingRemarks");
		params.put("Phone", phonenum);
		params.put("FriendsPhone", friends.get(index).getUserPhone());
		params.put("Remarks", markName);

		client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				LogUtils.e(content);
				try {
					JSONObject object = new JSONObject(content);
					// Only a "000" code updates the row, and it uses the "Name" the server returns
					// rather than the typed text. Any other code, or a parse failure, leaves the
					// list unchanged.
					if (object.getString("code").equals("000")) {
						friends.get(index).setName(object.getString("Name"));
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除好友
	 */
	private void doDelete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(friends.get(position).getName());
		builder.setMessage("是否删除好友?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The friend to delete is taken from the index field set by the last long-press,
				// not from the position argument.
				deleteFriend(friends.get(index).getId());

				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void deleteFriend(String id) {
		// The Friend object is captured before the request, so the success handler removes this
		// object rather than whatever sits at index by then.
		final Friend friend = friends.get(index);
		RequestParams params = new RequestParams();
		params.put("Src", "DeleteFriends");

		// Toasts the id being deleted.
		UIUtils.showToastSafe(id);
		params.put("ID", id);

		client.post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				LogUtils.e(content);

				try {
					JSONObject object = new JSONObject(content);
					if (object.getString("code").equals("000")) {
						UIUtils.showToastSafe("删除好友成功");
						friends.remove(friend);
						adapter.notifyDataSetChanged();
					} else {
						UIUtils.showToastSafe("服务器出错");
					}
				} catch (JSONException e) {

				}
			}
		});
	}

	private class FriendListAdapter extends BasicAdapter<Friend> {

		public FriendListAdapter(ArrayList<Friend> list, Context context) {
			super(list, context);
		}

		@Override
		public int getCount() {
			// Adds the 3 fixed rows, so an empty friend list still shows 3 rows.
			return list.size() + 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = View.inflate(context, R.layout.lv_item_friendlist, null);

			}
			ViewHolder holder = getHolder(convertView);

			holder.index.setClickable(false);
			if (position >= 3) {
				holder.iconIV.setVisibility(View.GONE);
				holder.portraitIV.setVisibility(View.VISIBLE);

				int i = position - 3;
				Friend friend = list.get(i);
				// Memory and disk caching are disabled, and the default avatar covers empty,
				// loading and failed URIs. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's
				// 4.
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).showImageForEmptyUri(R.drawable.user_avatar_default).showImageOnLoading(R.drawable.user_avatar_default).showImageOnFail(R.drawable.user_avatar_default).bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(friend.getHeadImgUri(), holder.portraitIV, options);
				String pinyinStr = friend.getPinyin();
				// For a friend with null or empty pinyin, neither the header nor the name is set
				// here, so a recycled view keeps its previous text.
				if (pinyinStr != null && !"".equals(pinyinStr)) {
					String currentFirstWord = "" + friend.getPinyin().charAt(0);

					if (!currentFirstWord.matches("^[a-zA-Z]$")) {
						currentFirstWord = "#";
					}
					// A header shows only when this friend's initial differs from the previous
					// friend's, and the first friend always gets one. For example, Ann, Amy, Bob
					// give an "A" header on Ann, none on Amy and "B" on Bob. If the previous
					// pinyin is empty, the header visibility is left untouched.
					if (i > 0) {
						if (!"".equals(list.get(i - 1).getPinyin())) {
							String lastFirstWord = "" + list.get(i - 1).getPinyin().charAt(0);
							if (!lastFirstWord.matches("^[a-zA-Z]$")) {
								lastFirstWord = "#";
							}
							if (currentFirstWord.equals(lastFirstWord)) {
								holder.index.setVisibility(View.GONE);
							} else {
								holder.index.setVisibility(View.VISIBLE);
								holder.index.setText(currentFirstWord);
							}
						}
						holder.name.setText(friend.getName());
					} else {
						holder.index.setVisibility(View.VISIBLE);
						holder.index.setText(currentFirstWord);
						holder.name.setText(friend.getName());
					}
				}
			} else if (position >= 0 && position < 3) {
				// Labels for the fixed rows, indexed by position: match contacts, group chat, add
				// friend.
				String[] names = new String[]{"匹配通讯录", "群聊", "添加好友"};
				holder.index.setVisibility(View.GONE);
				holder.name.setText(names[position]);
				holder.portraitIV.setVisibility(View.GONE);
				holder.iconIV.setVisibility(View.VISIBLE);
				int[] icons = new int[]{R.drawable.default_brand_contact, R.drawable.default_chatroom, R.drawable.default_fmessage};
				holder.iconIV.setImageDrawable(FriendListFrament.this.getResources().getDrawable(icons[position]));
			}
			return convertView;
		}

		/**
		 * A holder is created once per row view and kept in its tag, so later binds skip the
		 * findViewById calls.
		 */
		private ViewHolder getHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}

		class ViewHolder {
			TextView index;
			TextView name;
			ImageView iconIV;
			CircleImageView portraitIV;

			public ViewHolder(View convertView) {
				index = (TextView) convertView.findViewById(R.id.index);
				name = (TextView) convertView.findViewById(R.id.name);
				portraitIV = (CircleImageView) convertView.findViewById(R.id.iv_head_img);
				iconIV = (ImageView) convertView.findViewById(R.id.iv_icon);
			}
		}
	}
}
