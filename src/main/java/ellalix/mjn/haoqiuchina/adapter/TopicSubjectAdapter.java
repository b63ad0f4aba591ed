/*
 * Lists post subjects, each row showing a cover image loaded from its URL and a title. Row child
 * views are looked up once per inflated view and kept in a holder stored as the view's tag. The
 * list is passed to MyBaseAdapter and also kept here, and this class reads its own reference.
 */
package ellalix.mjn.haoqiuchina.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ellalix.mjn.haoqiuchina.R;
import ellalix.mjn.haoqiuchina.domain.Subject;
import ellalix.mjn.haoqiuchina.utils.UIUtils;

import java.util.List;

/**
 * 作用：帖子主题列表适配器
 */
public class TopicSubjectAdapter extends MyBaseAdapter {

    private Activity activity;
    private List<Subject> subjects;
    /**
     * Overwritten on every getView call, so it is meaningful only for the row being bound at that
     * moment.
     */
    private ViewHolder holder;

    public TopicSubjectAdapter(List<Subject> subjects, FragmentActivity activity) {
        super(subjects);

        this.subjects = subjects;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public View getView(int position, View convertView) {
        // The first-time path inflates the row and caches its child lookups in the tag. The
        // recycled path reads them back, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = UIUtils.inflate(R.layout.lv_topic_subject_item);
            holder.subjectCoverIV = (ImageView) convertView.findViewById(R.id.iv_subject_cover);
            holder.subjectTitleTV = (TextView) convertView.findViewById(R.id.tv_subject_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cover URL is handed to the image loader as it is, with the loader's default display
        // options.
        ImageLoader.getInstance().displayImage(subjects.get(position).getSubjectCoverUrl(), holder.subjectCoverIV);
        holder.subjectTitleTV.setText(subjects.get(position).getSubjectTitle());

        return convertView;
    }

    private class ViewHolder {
        private ImageView subjectCoverIV;
        private TextView subjectTitleTV;

    }
}
