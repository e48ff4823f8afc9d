/*
 * ListView adapter for a school contact list in which entries of type -1 render as group headers
 * and all others as contact rows. Contact rows show an avatar, a name, a bracketed call or class
 * label and a pinyin index. setContacts and setKeyword only store their values, so callers must
 * refresh the list themselves for changes to appear. getView reuses rows through a holder kept in
 * the view tag, so each branch sets visibility explicitly to avoid state left over from the
 * previous item.
 */
package net.torritra.wisdomtree.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.listener.OnContactClickListener;
import net.torritra.wisdomtree.core.utils.AvatarUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.teacher.R;

public class SchoolContactAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfo> contacts;
    /**
     * A non-empty keyword hides the pinyin index on every contact row, e.g. while search results
     * are shown.
     */
    private String keyword = "";
    private OnContactClickListener listener;

    public SchoolContactAdapter(Context context, OnContactClickListener listener) {
        super();

        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return ListUtils.size(contacts);
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setKeyword(String keyword2) {
        keyword = keyword2;
    }

    /**
     * Performs no bounds or null check; callers pass positions below getCount.
     */
    public UserInfo getUser(int i) {
        return contacts.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContactViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sm_contact_view, null);
            holder.groupTitle = (TextView) convertView.findViewById(R.id.group_title_tv);
            holder.userInfoLayout = convertView.findViewById(R.id.user_info_layout);
            holder.avatar = (AvatarView) convertView.findViewById(R.id.header_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.callView = (TextView) convertView.findViewById(R.id.call_tv);
            holder.uninstallView = (TextView) convertView.findViewById(R.id.uninstall_tv);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.callIcon = (TextView) convertView.findViewById(R.id.call_iv);
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            convertView.setTag(holder);

        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        final UserInfo info = contacts.get(position);
        // When the contact is inactive, types 2 and 3 get the "(未安装)" label and every other type
        // gets the "(家长未安装)" label. This label is set for every entry, header rows included.
        if (info.type == 2 || info.type == 3) {
            if (info.is_active) {
                holder.uninstallView.setVisibility(View.GONE);
            } else {
                holder.uninstallView.setText("(未安装)");
                holder.uninstallView.setVisibility(View.VISIBLE);
            }
        } else {
            if (info.is_active) {
                holder.uninstallView.setVisibility(View.GONE);
            } else {
                holder.uninstallView.setText("(家长未安装)");
                holder.uninstallView.setVisibility(View.VISIBLE);
            }
        }

        // Header rows hide the contact layout and show only the name as the title.
        if (info.type == -1) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.userInfoLayout.setVisibility(View.GONE);
            holder.groupTitle.setText(info.name);
        } else {

            holder.groupTitle.setVisibility(View.GONE);
            holder.userInfoLayout.setVisibility(View.VISIBLE);

            // Without an avatar URL the sex-based default image is set directly; with one, the
            // same default is passed to the loader.
            if (!TextUtils.isEmpty(info.avatar)) {
                ImageLoader2.load(info.avatar, holder.avatar,
                        AvatarUtils.getDefaultAvatar(info.sex));
            } else {
                holder.avatar.setImageResource(AvatarUtils
                        .getDefaultAvatar(info.sex));
            }
            holder.nameView.setText(info.name);

            // Type 3 shows its call value in brackets and never the index. Other types show
            // class_name in brackets, e.g. class_name "Class 2" gives "(Class 2)".
            if (info.type == 3) {
                if (!TextUtils.isEmpty(info.call)) {
                    holder.callView.setText("(" + info.call + ")");
                    holder.callView.setVisibility(View.VISIBLE);
                } else {
                    holder.callView.setVisibility(View.GONE);
                }
                holder.indexView.setVisibility(View.GONE);
            } else {
                if (info.class_name != null && !info.class_name.equals("")) {
                    holder.callView.setText("(" + info.class_name + ")");
                    holder.callView.setVisibility(View.VISIBLE);
                } else {
                    holder.callView.setVisibility(View.GONE);
                }
                if (holder.indexView != null) {
                    if (TextUtils.isEmpty(info.first_pinyin) || !TextUtils.isEmpty(keyword)) {
                        holder.indexView.setVisibility(View.GONE);
                    } else {
                        holder.indexView.setVisibility(View.VISIBLE);
                        holder.indexView.setText(info.first_pinyin);
                    }
                }
            }

            if (!TextUtils.isEmpty(info.mobile)) {
                holder.phoneView.setText(info.mobile);
                holder.phoneView.setVisibility(View.VISIBLE);
                holder.callIcon.setVisibility(View.VISIBLE);
                // Stores the mobile number on the call icon's tag.
                holder.callIcon.setTag(info.mobile);
            } else {
                holder.phoneView.setVisibility(View.GONE);
                holder.callIcon.setVisibility(View.INVISIBLE);
            }

            // Phone number and call icon always stay hidden
            holder.phoneView.setVisibility(View.GONE);
            holder.callIcon.setVisibility(View.GONE);

            // The click handler captures this position's UserInfo and is replaced on every bind,
            // so a recycled row reports its current contact.
            holder.callIcon
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (listener != null) {
                                listener.onCallClick(info);
                            }
                        }
                    });
        }
        return convertView;
    }

    public void setContacts(List<UserInfo> contacts2) {
        // Holds the caller's list by reference and does not notify observers.
        this.contacts = contacts2;
    }

    /**
     * Cached child views of one row, held in the row's tag.
     */
    class ContactViewHolder {
        TextView groupTitle;
        View userInfoLayout;
        AvatarView avatar;
        TextView nameView;
        TextView callView;
        TextView indexView;
        TextView uninstallView;
        TextView phoneView;
        TextView callIcon;
    }
}
