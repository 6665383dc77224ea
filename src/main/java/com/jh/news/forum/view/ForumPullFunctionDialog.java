/*
 * Shows a dialog with cancel, collection, copy and report actions from the forum_pull_dialog
 * layout. Every constructor runs initView, which binds the four views and makes cancel close the
 * dialog. Call setData before the listener setters, because each setter copies the current data
 * into its view's tag, where a click handler can read it through v.getTag().
 */
package com.jh.news.forum.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jh.news.R;

public class ForumPullFunctionDialog extends Dialog {
	private Context context;
	private TextView forum_pull_dialog_cancel;
	private TextView forum_pull_dialog_collection;
	private TextView forum_pull_dialog_copy;
	private TextView forum_pull_dialog_report;
	private  Object data;
	public ForumPullFunctionDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// initView then calls setCancelable(true), so the cancelable argument does not last.
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}

	public ForumPullFunctionDialog(Context context, int theme) {
		// The process_dialog style is applied whatever theme value is passed.
		super(context, R.style.process_dialog);
		this.context = context;
		initView();
	}

	public ForumPullFunctionDialog(Context context) {
		super(context, R.style.process_dialog);
		this.context = context;
		initView();
	}

	private void initView(){
		setCancelable(true);
		// The back key closes the dialog, but touching outside it does not.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.forum_pull_dialog);
		forum_pull_dialog_cancel = (TextView) findViewById(R.id.forum_pull_dialog_cancel);
		forum_pull_dialog_collection = (TextView) findViewById(R.id.forum_pull_dialog_collection);
		forum_pull_dialog_copy = (TextView) findViewById(R.id.forum_pull_dialog_copy);
		forum_pull_dialog_report =(TextView) findViewById(R.id.forum_pull_dialog_report);
		forum_pull_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
	public void setCollectionText(String msg){
		forum_pull_dialog_collection.setText(msg);
	}
	public void setCollectionListener(View.OnClickListener listener){
		// The tag keeps the data held at this moment; a later setData does not change it.
		forum_pull_dialog_collection.setTag(data);
		forum_pull_dialog_collection.setOnClickListener(listener);
	}
	public void setCopyListener(View.OnClickListener listener){
		forum_pull_dialog_copy.setTag(data);
		forum_pull_dialog_copy.setOnClickListener(listener);
	}
	public void setReportListener(View.OnClickListener listener){
		forum_pull_dialog_report.setTag(data);
		forum_pull_dialog_report.setOnClickListener(listener);
	}
	public  void setData(Object data){
		this.data = data;
	}
	public  Object getData(){
		return this.data;
	}
}
