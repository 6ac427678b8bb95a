package com.minolio.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose links can be tapped. With a movement method set the view is clickable, so it
 * consumes every touch on it: a touch outside the links does not reach the row that holds it.
 */
public class TextViewFixTouchConsume extends TextView {

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the touch only when it lands on a link, and opens the link on release. */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) sInstance = new LocalLinkMovementMethod();
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				return false;
			}
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
			if (links.length == 0) return false;
			if (action == MotionEvent.ACTION_UP) links[0].onClick(widget);
			return true;
		}
	}
}
