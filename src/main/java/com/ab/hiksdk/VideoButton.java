/*
 * Text view that acts as a button with four looks: normal, pressed, toggled on and toggled-on
 * pressed. Each look is a top drawable, a text color and a text, read from XML attributes in init.
 * Touches go through onTouch to handleTouch, which picks a status; setStatus stores it and redraws
 * only on change. Toggle state changes only through setToggle, toggleOn and toggleOff, never by
 * tapping.
 */
package com.ab.hiksdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ab.pvia.R;

import util.ResourceUtils;

public class VideoButton extends AppCompatTextView implements
		View.OnTouchListener {
	/**
	 * Selects which drawable and text color refreshView applies; the pressed variants last only
	 * while a touch is held.
	 */
	enum BtnStatus {
		NORMAL, NORMAL_PRESSED, TOGGLE_ON, TOGGLE_ON_PRESSED,
	}

	private OnClickListener  clickListener;

	public void setOnToggleListener(OnToggleListener listener)
	{

	}

	public interface OnToggleListener
	{

	}

	private boolean enabled = true;

	private boolean toggleMode = false;

	private boolean toggleOn = false;

	private boolean toggleSwitchMode = false;

	private Drawable normalDrawable;
	private Drawable pressedDrawable;

	private Drawable toggleOnDrawable;
	private Drawable toggleOnPressedDrawable;

	private int normalTextColor;
	private int normalPressedTextColor;

	private int toggleOnTextColor;
	private int toggleOnPressedTextColor;

	private String normalText;
	private String toggleOnText;

	private BtnStatus status;

	public VideoButton(Context context) {
		super(context);
		init(context, null);
	}

	public VideoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VideoButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * The listener is kept here instead of passed to the view, because onTouch consumes every
	 * event and the view's own click handling never runs; handleTouch calls it on release.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	void handleTouch(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (toggleMode) {
				if (toggleOn)
					setStatus(BtnStatus.TOGGLE_ON_PRESSED);
				else
					setStatus(BtnStatus.NORMAL_PRESSED);
			} else
				setStatus(BtnStatus.NORMAL_PRESSED);
			break;
		// The click fires on any release, even one outside the view's bounds, and the toggle state
		// is left as it was.
		case MotionEvent.ACTION_UP:
			if (toggleMode) {
				if (toggleOn)
					setStatus(BtnStatus.TOGGLE_ON);
				else
					setStatus(BtnStatus.NORMAL);
			} else
				setStatus(BtnStatus.NORMAL);

			if (clickListener != null) {
				clickListener.onClick(this);
			}

			break;
		// Cancel restores the unpressed look without a click.
		case MotionEvent.ACTION_CANCEL:
			setStatus((toggleMode && toggleOn) ? BtnStatus.TOGGLE_ON : BtnStatus.NORMAL);
			break;
		// ACTION_MOVE changes nothing here.
		default:

			break;
		}
	}

	void init(Context context, AttributeSet attrs) {
		// Without attributes nothing is set up: status stays unset and no touch listener is
		// installed, so such a button ignores touches.
		if (attrs == null)
			return;

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.VideoButton);
		toggleMode = a.getBoolean(R.styleable.VideoButton_vb_toggle_mode,
				false);
		enabled = a.getBoolean(R.styleable.VideoButton_vb_enable, true);

		normalText = a.getString(R.styleable.VideoButton_vb_text_normal);
		
		normalDrawable = ResourceUtils.getDrawable(context, a.getResourceId(
				R.styleable.VideoButton_vb_img_normal, 0));
		int normalPressedId = a.getResourceId(
				R.styleable.VideoButton_vb_img_normal_pressed, 0);
		if (normalPressedId != 0)
			pressedDrawable = ResourceUtils.getDrawable(context, normalPressedId);
		// Missing images fall back in a chain: pressed falls back to normal, toggle-on to normal,
		// and toggle-on pressed to toggle-on.
		if (pressedDrawable == null)
			pressedDrawable = normalDrawable;

		if (toggleMode) {
			toggleOnText = a.getString(R.styleable.VideoButton_vb_text_toggle_on);
			toggleSwitchMode = a.getBoolean(
					R.styleable.VideoButton_vb_toggle_switch_mode, false);
			int toggleImgId = a.getResourceId(
					R.styleable.VideoButton_vb_img_toggle_on, 0);
			if (toggleImgId != 0)
				toggleOnDrawable = ResourceUtils.getDrawable(context, toggleImgId);
			if (toggleOnDrawable == null)
				toggleOnDrawable = normalDrawable;
			int toggleOnPressImgId = a.getResourceId(
					R.styleable.VideoButton_vb_img_toggle_on_pressed, 0);
			if (toggleOnPressImgId != 0)
				toggleOnPressedDrawable = ResourceUtils
						.getDrawable(context, toggleOnPressImgId);
			if (toggleOnPressedDrawable == null)
				toggleOnPressedDrawable = toggleOnDrawable;
		}

		normalTextColor = 0xFFA0A7AF;
		normalPressedTextColor = ResourceUtils.getColor(
				context, R.color.c_blue_2);

		// Switch mode swaps the two toggle-on colors: toggle-on uses the fixed literal and its
		// pressed look uses c_blue_2; otherwise it is the other way round.
		toggleOnTextColor = toggleSwitchMode ? 0xFFA0A7AF : ResourceUtils
				.getColor(context, R.color.c_blue_2);
		toggleOnPressedTextColor = toggleSwitchMode ? ResourceUtils
				.getColor(context, R.color.c_blue_2) : 0xFFA0A7AF;

		// status is still null here, so this call always reaches refreshView and draws the first
		// look.
		setStatus(BtnStatus.NORMAL);
		setOnTouchListener(this);
	}

	public void toggleOff() {
		setToggle(false);
	}

	public void toggleOn() {
		setToggle(true);
	}

	void refreshView() {
		Drawable d = null;
		int textColor = 0;
		String text = "";

		// A disabled button shows the normal look whatever its status, and the status itself is
		// kept for when it is enabled again.
		if(!enabled)
		{
			d = normalDrawable;
			textColor = normalTextColor;
			text = normalText;
		}
		else
		{
			text = (toggleMode&&toggleOn) ? toggleOnText : normalText;
			switch (status) {
			case NORMAL:
				d = normalDrawable;
				textColor = normalTextColor;
				break;
			case NORMAL_PRESSED:
				d = pressedDrawable;
				textColor = normalPressedTextColor;
				break;
			case TOGGLE_ON:
				d = toggleOnDrawable;
				textColor = toggleOnTextColor;
				break;
			case TOGGLE_ON_PRESSED:
				d = toggleOnPressedDrawable;
				textColor = toggleOnPressedTextColor;
				break;
			default:
				break;
			}
		}

		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without this the drawable would have empty bounds.
		if (d != null)
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

		setCompoundDrawables(null, d, null, null);
		setTextColor(textColor);
		setText(text);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Disabled buttons still return true, so the touch is consumed and reaches no other
		// handler.
		if(enabled)
			handleTouch(event);
		return true;
	}

	public void setBtnEnable(boolean status) {
		if (enabled == status)
			return;
		enabled = status;
		refreshView();
	}

	void setStatus(BtnStatus s) {
		if (status == s)
			return;
		status = s;
		refreshView();
	}

	/**
	 * Ignored unless the button was inflated in toggle mode; a real change jumps straight to the
	 * unpressed toggle status, even during a press.
	 */
	public void setToggle(boolean status) {
		if (!toggleMode)
			return;
		if (toggleOn != status) {
			toggleOn = status;
			setStatus(status ? BtnStatus.TOGGLE_ON : BtnStatus.NORMAL);
		}
	}
}
