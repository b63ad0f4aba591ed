/** Stand-in for the RongCloud IM SDK's ConversationListFragment (the IM cloud service can't be had here): a plain list of the chats started. */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;

/**
 * Shows the started chat titles as text, refreshed on create, resume and becoming visible.
 */
public class ConversationListFragment extends Fragment {

    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getActivity());
        showChats();
        return textView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showChats();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) showChats();
    }

    private void showChats() {
        if (textView == null) return;
        StringBuilder text = new StringBuilder("会话列表");
        for (String name : RongIM.getStartedChats()) text.append('\n').append(name);
        textView.setText(text);
    }
}
