/*
 * Lists messages, one row each, showing the content, the receive time, an unread icon and an
 * optional delete checkbox. Check state lives in a caller-supplied Boolean list that runs parallel
 * to the messages by index. The adapter only reads that list; checkbox clicks go out through
 * OnItemCheckedListener via CheckBoxClickListener. getSelectedMessages uses the flags to gather
 * checked messages, which removeMessages can then drop, and setCheckboxHidden shows or hides the
 * boxes on every row.
 */
package com.pelralia.monmentum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.Message2;
import com.pelralia.monmentum.widget.OnItemCheckedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 设备信息：适配器
 */
public class MessageListAdapter extends BaseAdapter {

    /**
     * Package-private so CheckBoxClickListener can reach it; may be null, in which case clicks are
     * not reported.
     */
    OnItemCheckedListener listener = null;
    private static final String TAG = MessageListAdapter.class.getSimpleName();
    private List messages;
    /**
     * Indexed by message position and must hold a Boolean for every message, since getView and
     * getSelectedMessages cast each entry and unbox it.
     */
    private List checkedStates = new ArrayList();
    private Context context;
    // checkbox will be hidden while it is true
    private boolean checkboxHidden = true;
    private Locale locale;

    public MessageListAdapter(Context context, List checkedStates, OnItemCheckedListener listener,
                              List messages) {
        super();
        this.context = context;
        this.checkedStates = checkedStates;
        this.listener = listener;
        this.messages = messages;
        // The locale is read once here, so later configuration changes do not alter the time
        // format.
        locale = context.getResources().getConfiguration().locale;
    }

    /**
     * Returns null when there are no messages, and an empty list when messages exist but none is
     * checked.
     */
    public List getSelectedMessages() {
        List selectedMessages = new ArrayList();
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                boolean checked = (Boolean) checkedStates.get(i);
                if (checked) {
                    selectedMessages.add(messages.get(i));
                }
            }
            return selectedMessages;
        }
        return null;
    }

    /**
     * Only the messages list changes; entries in checkedStates are not removed or shifted here.
     */
    public void removeMessages(List selectedMessages) {
        if (selectedMessages != null && !selectedMessages.isEmpty()) {
            for (Message2 message : (List<Message2>) selectedMessages) {
                if (messages.contains(message)) {
                    messages.remove(message);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setCheckboxHidden(boolean hidden) {
        checkboxHidden = hidden;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        Message2 message = (Message2) messages.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters from the row's root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.message_list_item, null);
            holder = new MessageViewHolder(this);
            holder.nameView = convertView
                    .findViewById(R.id.tv_device_name);
            holder.timeView = convertView
                    .findViewById(R.id.tv_time);
            holder.notificationIcon = convertView
                    .findViewById(R.id.iv_notification);
            holder.deleteBox = convertView
                    .findViewById(R.id.cb_delete);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        holder.nameView.setText(message.getContent());
        // Formats as month-day then hours:minutes:seconds, with no year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", locale);
        long time = message.getReceiveTime();
        String date = sdf.format(new Date(time));
        holder.timeView.setText(date);
        holder.deleteBox.setVisibility(checkboxHidden ? View.GONE : View.VISIBLE);
        // Applied on every bind because recycled rows keep the previous row's box state.
        holder.deleteBox.setChecked((Boolean) checkedStates.get(position));
        // A fresh listener on every bind, so a recycled checkbox reports its current position
        // rather than an old one.
        holder.deleteBox.setOnClickListener(new CheckBoxClickListener(this, position));
        // Read flag 0 shows the notification icon; any other value hides it.
        holder.notificationIcon.setVisibility(message.getIsRead() == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

}
