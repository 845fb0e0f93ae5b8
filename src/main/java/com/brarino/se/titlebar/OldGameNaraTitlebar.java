/*
 * A custom title bar. Each constructor stores the context and calls initResource, which inflates
 * custom_title_bar into this RelativeLayout and looks up the left button, right button and title
 * text, so the setters work right after construction. Only the left button reports clicks to this
 * view. onClick then forwards each click to the listener stored by the overridden
 * setOnClickListener and then to the title-bar listener, whichever of them are set.
 */
package com.brarino.se.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarino.se.R;
import com.brarino.se.listener.onTitleBarButtonClickListener;

public class OldGameNaraTitlebar extends RelativeLayout implements View.OnClickListener{
	/**
	 * Needed by initResource for inflation, so every constructor assigns it before calling
	 * initResource.
	 */
	private Context mContext;
	private Button left_btn, right_btn;
	private View.OnClickListener onClickListener;
	private onTitleBarButtonClickListener onTitleBarButtonClickListener;
	private TextView title_tv;
	private RelativeLayout right_btn_layout;
	
	/**
	 * View.inflate with a root argument returns that root, so this field refers to the title bar
	 * itself.
	 */
	private View mview;
	public View getTitleBarView(){
		return mview;
	}
	
 public OldGameNaraTitlebar(Context context) {
  super(context);
  this.mContext = context;
  initResource();
 }
 
 public OldGameNaraTitlebar(Context context, AttributeSet attrs) {
  super(context, attrs);
  this.mContext = context;
  initResource();
 }

 public OldGameNaraTitlebar(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  this.mContext = context;
  initResource();
 }
 /**
  * The lookups assume the layout defines these three ids. The right button is given no click
  * listener here.
  */
 public void initResource() {


  mview = View.inflate(mContext, R.layout.custom_title_bar, this);
  left_btn = this.findViewById(R.id.title_left_btn);
  right_btn = this.findViewById(R.id.title_right_btn);
  title_tv = this.findViewById(R.id.title_text);
  left_btn.setOnClickListener(this);
 }

 public void setLeftBackground(int resId) {
  left_btn.setBackgroundResource(resId);
 }

 public void setRightBackground(int resId) {
  right_btn.setBackgroundResource(resId);
 }
 
 public void setNew_top_mark(int flag) {
	 }
 

 public void setLeftVisibility(int visibility) {
	  left_btn.setVisibility(visibility);
	 }
 
 public void setRightVisibility(int visibility) {
 }

 public void setTitleVisibility(int visibility) {
  // Since mview is this view, this shows or hides the whole bar, not just the title text.
  mview.setVisibility(visibility);
 }

 
 
 
@Override
 public void setOnClickListener(OnClickListener l) {
  this.onClickListener = l;
 }

 public void setTitle(String title) {
  title_tv.setText(title);
 }

 public void setRightText(String text) {
 }

 public void setLeftText(String text) {
  left_btn.setText(text);
 }
 
 public void setTitleBarButtonClickListener(onTitleBarButtonClickListener l) {
  this.onTitleBarButtonClickListener = l;
 }
 
 public Button getLeftButton(){
	 return left_btn;
 }
 
 public Button getRightButton(){
	 return right_btn;
 }
 

 
 @Override
 public void onClick(View v) {
  if (onClickListener != null) {
   onClickListener.onClick(v);
  }
  if (onTitleBarButtonClickListener != null) {
   onTitleBarButtonClickListener.onTitleBarButtonClick(v);
  }
 }
}
