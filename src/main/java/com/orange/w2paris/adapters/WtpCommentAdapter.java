/*
 * Shows a list of comments, one text row per comment displaying its message.
 */
package com.orange.w2paris.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.orange.w2paris.data.models.Comment;
import com.lorvotor.adapters.PCachedAdapter;

import java.util.List;

/**
 * WTP Comment list adapter
 * 
 *
 */
public class WtpCommentAdapter extends PCachedAdapter<Comment> {

	public WtpCommentAdapter(Context cxt,
			List<Comment> commentList) {

		super(cxt);
		// Copies the given comments into the inherited list, so later changes to the caller's list
		// do not reach the adapter.
		this.itemList.addAll(commentList);
	}

	@Override
	protected View createConvertView(int position, @Nullable View convertView,
			ViewGroup parent) {

		// A new row is inflated on every call instead of reusing convertView.
		convertView = LayoutInflater.from(cxt).inflate(R.layout.comment_item,
				null);
		TextView tvMessage = (TextView) convertView
				.findViewById(R.id.tvMessage);
		tvMessage.setText(this.itemList.get(position).getMessage());
		return convertView;
	}
}
