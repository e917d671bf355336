/*
 * Horizontal wheel picker showing the scanName of each ScanModel in fixed-width slots, with a
 * rounded indicator over the centre slot. Drags and flings arrive through a GestureDetectorCompat
 * and move the view's scroll offset, and the selected index is derived from that offset as
 * round((scrollX + centerX) / itemWidth). The OverScroller animates flings and snaps, and
 * computeScroll advances it each frame. Once a fling ends, or on release or tap,
 * scrollToSelectedItem centres the selected slot and tells the listener, at most once per change.
 * onMeasure must run before drawing, since it caches the font metrics onDraw uses.
 */
package com.obbevel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.scanner.ScanModel;

import app.scan.edit.StyleableIds;

import wheel.CenterRunnable;
import wheel.SnapRunnable;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View implements GestureDetector.OnGestureListener {

  /**
   * Owned copy of the list passed to setItems; null until setItems is first called.
   */
  public ArrayList<ScanModel> items;
  public OnWheelItemSelectedListener listener;
  public Paint indicatorPaint;
  public OverScroller scroller;
  public GestureDetectorCompat gestureHelper;
  public TextPaint textPaint;
  /**
   * Slot width: widest label plus the centre mark plus horizontalPadding, so item p is centred at
   * content x = p * itemWidth.
   */
  public float itemWidth;
  public int indicatorWidth, indicatorHeight;
  public int indicatorRadius;
  public int verticalSpacing, horizontalPadding;
  public float topPadding, bottomPadding;
  public RectF scrollBounds;
  public int selectedTextColor, normalTextColor, indicatorColor;
  public float selectedTextSize, normalTextSize;
  /**
   * Half the view width; a slot is centred when scrollX = p * itemWidth - centerX.
   */
  public float centerX;
  /**
   * Cached by onMeasure along with textHeight to place the text baseline.
   */
  public float fontBottom;
  public int textHeight;
  public int itemCount;
  /**
   * Set to 0 by the constructor; becomes -1 when setItems receives an empty list.
   */
  public int selectedPosition = -1;
  /**
   * Number of slots drawn on each side of the selection, ceil(centerX / itemWidth).
   */
  public int visibleSideCount;
  public String additionCenterMark;
  public float centerMarkWidth;
  /**
   * The one snap runnable still queued, so a newer selectPosition can cancel it.
   */
  public SnapRunnable pendingSnap;

  /**
   * Unbounded until setItems or the setters narrow the range; clampToSelectable keeps the
   * selection inside it.
   */
  public int minSelectableIndex = Integer.MIN_VALUE, maxSelectableIndex = Integer.MAX_VALUE;
  /**
   * Last index reported to the listener, so snapping again to the same item does not report it
   * twice.
   */
  public int lastNotifiedPosition = -1;

  /**
   * True from onFling until the scroller stops or a new touch begins; computeScroll snaps only
   * when it is set.
   */
  public boolean flinging = false;
  /**
   * Without an attribute set only the colours and indicatorRadius get defaults; indicator size,
   * spacing and text sizes stay 0.
   */
  public WheelView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet, 0);
    selectedTextColor = 0xfff74c39;
    normalTextColor = 0xff666666;
    indicatorColor = 0xffeeeeee;
    bottomPadding = getPaddingBottom();
    topPadding = getPaddingTop();
    indicatorRadius = DisplayUtil.dpToPx(context, 2.0f);
    TypedArray attributes;
    if (attributeSet == null) {
      attributes = null;
    } else {
      attributes = getContext().obtainStyledAttributes(attributeSet, StyleableIds.WheelView);
    }
    if (attributes != null) {
      selectedTextColor = attributes.getColor(StyleableIds.WheelView_selectedTextColor, selectedTextColor);
      normalTextColor = attributes.getColor(StyleableIds.WheelView_noSelectedTextColor, normalTextColor);
      indicatorColor = attributes.getColor(StyleableIds.WheelView_indicatorColor, indicatorColor);
      indicatorHeight = (int) attributes.getDimension(StyleableIds.WheelView_indicatorHeight, DisplayUtil.dpToPx(context, 10.0f));
      indicatorWidth = (int) attributes.getDimension(StyleableIds.WheelView_indicatorWidth, DisplayUtil.dpToPx(context, 40.0f));
      verticalSpacing = (int) attributes.getDimension(StyleableIds.WheelView_indicatorAndTextGapHeight, 0.0f);
      horizontalPadding = (int) attributes.getDimension(StyleableIds.WheelView_textItemGapLength, 0.0f);
      additionCenterMark = attributes.getString(StyleableIds.WheelView_additionalCenterMark);
      selectedTextSize = attributes.getDimension(StyleableIds.WheelView_selectedTextSize, DisplayUtil.dpToPx(context, 22.0f));
      normalTextSize = attributes.getDimension(StyleableIds.WheelView_noSelectedTextSize, DisplayUtil.dpToPx(context, 18.0f));
      attributes.recycle();
    }
    indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    indicatorPaint.setColor(indicatorColor);
    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(selectedTextColor);
    textPaint.setTextSize(selectedTextSize);
    textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    // Runs after textPaint exists, since updateItemWidth does nothing without it; with no items
    // yet it measures "888888".
    updateItemWidth();
    scroller = new OverScroller(getContext());
    scrollBounds = new RectF();
    gestureHelper = new GestureDetectorCompat(getContext(), this);
    // The initial selection is index 0, with a snap runnable posted for it.
    selectPosition(0);
  }

  public void setAdditionCenterMark(String additionCenterMark) {
    this.additionCenterMark = additionCenterMark;
    updateItemWidth();
    invalidate();
  }

  @Override
  public final void onRestoreInstanceState(Parcelable parcelable) {
    // The range is restored before selectPosition so the new selection is set against the saved
    // bounds.
    SavedState savedState = (SavedState) parcelable;
    super.onRestoreInstanceState(savedState.getSuperState());
    minSelectableIndex = savedState.minIndex;
    maxSelectableIndex = savedState.maxIndex;
    int selectedIndex = savedState.selectedIndex;
    selectPosition(selectedIndex);
    requestLayout();
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    Parcelable parcelable = super.onSaveInstanceState();
    SavedState savedState = new SavedState(parcelable);
    savedState.selectedIndex = getSelectedPosition();
    savedState.minIndex = minSelectableIndex;
    savedState.maxIndex = maxSelectableIndex;
    return savedState;
  }

  /**
   * Scrolls by the slot difference, e.g. from index 2 to 5 with itemWidth 100 a 300 px scroll,
   * then posts a CenterRunnable for the target.
   */
  public final void animateToPosition(int position) {
    if (!scroller.isFinished()) {
      scroller.abortAnimation();
    }
    scroller.startScroll(getScrollX(), 0, (int) ((position - selectedPosition) * itemWidth), 0);
    invalidate();
    post(new CenterRunnable(this, position));
  }

  /**
   * Each frame while the scroller runs, applies its offset and re-derives the selection; when a
   * fling has just finished, snaps to the selected slot.
   */
  @Override
  public final void computeScroll() {
    super.computeScroll();
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      syncSelectionWithScroll();
      invalidate();
    } else if (flinging) {
      flinging = false;
      scrollToSelectedItem();
    }
  }

  public final void syncSelectionWithScroll() {
    int scrollX = getScrollX();
    selectAtScroll(scrollX);
  }

  /**
   * Maps a scroll offset to a clamped index, e.g. scrollX 130, centerX 200, itemWidth 100 gives
   * 330 / 100 = 3.3, so 3; an unchanged index returns early.
   */
  public final void selectAtScroll(int scrollX) {
    int position = clampToSelectable(Math.round((int) ((float) scrollX + centerX) / itemWidth));
    if (selectedPosition == position) {
      return;
    }
    selectedPosition = position;
    OnWheelItemSelectedListener listener = this.listener;
    if (listener != null) {
      getItem(position);
    }
  }

  /**
   * With min 2 and max 7, -1 gives 2, 9 gives 7 and 5 stays 5.
   */
  public final int clampToSelectable(int position) {
    return position < minSelectableIndex ? minSelectableIndex : position > maxSelectableIndex ? maxSelectableIndex : position;
  }

  /**
   * Sets the index at once and replaces any queued snap, so only the latest position is applied.
   */
  public final void selectPosition(int position) {
    selectedPosition = position;
    SnapRunnable snapRunnable = pendingSnap;
    if (snapRunnable != null) {
      removeCallbacks(snapRunnable);
      pendingSnap = null;
    }
    pendingSnap = new SnapRunnable(this, position);
    post(pendingSnap);
  }


  public List<ScanModel> getItems() {
    return items;
  }

  public int getMaxSelectableIndex() {
    return maxSelectableIndex;
  }

  public int getMinSelectableIndex() {
    return minSelectableIndex;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * Stops any scroll or fling in progress and blocks the parent from intercepting, so horizontal
   * drags stay with the wheel; returning true lets the detector see the rest of the gesture.
   */
  @Override
  public final boolean onDown(MotionEvent motionEvent) {
    if (!scroller.isFinished()) {
      scroller.forceFinished(true);
    }
    flinging = false;
    if (getParent() != null) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    return true;
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Adding scrollX keeps the indicator at the view's centre while the content scrolls under it.
    int indicatorLeft = (int) (centerX - ((float) (indicatorWidth / 2)) + ((float) getScrollX()));
    float top = topPadding;
    int indicatorRight = indicatorLeft + indicatorWidth;
    float bottom = (top + ((float) indicatorHeight));
    float radius = indicatorRadius;
    canvas.drawRoundRect(indicatorLeft, top, indicatorRight, bottom, radius, radius, indicatorPaint);

    // Slots run from selected - visibleSideCount up to, but not including, selected +
    // visibleSideCount + 1, e.g. selection 5 and side count 3 gives slots 2 to 8.
    int showItemStart = Math.max(selectedPosition - visibleSideCount, (-visibleSideCount) * 2);
    int showItemEnd = Math.min(selectedPosition + visibleSideCount + 1, itemCount + visibleSideCount * 2);

    // At either end of the selectable range, draw one more side's worth of items
    if (selectedPosition == maxSelectableIndex) {
      showItemEnd += visibleSideCount;
    } else if (selectedPosition == minSelectableIndex) {
      showItemStart -= visibleSideCount;
    }
    float startX = itemWidth * showItemStart;
    // Baseline under the indicator: the font box's bottom sits at topPadding + indicatorHeight +
    // verticalSpacing + textHeight.
    float selectedMainStartY = (topPadding + indicatorHeight + textHeight + verticalSpacing) - fontBottom;

    for(int position = showItemStart; position < showItemEnd; ++position) {
      // Slots outside the list still advance startX but draw nothing.
      if (itemCount > 0 && position >= 0 && position < itemCount) {
        String title = items.get(position).scanName;
        if (this.selectedPosition == position) {
          this.textPaint.setColor(this.selectedTextColor);
          this.textPaint.setTextSize(selectedTextSize);
          this.textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
          // With a mark, the title is shifted left by half the mark width, and the mark is centred
          // where the unshifted title's right edge falls.
          if (!TextUtils.isEmpty(additionCenterMark)) {
            float offsetScrip = centerMarkWidth / 2;
            float titleWidth = textPaint.measureText(title, 0, title.length());
            canvas.drawText(title, 0, title.length(), startX - offsetScrip, selectedMainStartY, textPaint);

            // The mark is drawn at the smaller unselected size.
            textPaint.setTextSize(normalTextSize);

            canvas.drawText(additionCenterMark, startX + titleWidth / 2, selectedMainStartY, textPaint);
          } else {
            canvas.drawText(title, 0, title.length(), startX, selectedMainStartY, textPaint);
          }
        } else {
          // Unselected labels reset the typeface, colour and size, since the paint keeps whatever
          // the previous slot set.
          textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

          textPaint.setColor(normalTextColor);
          textPaint.setTextSize(normalTextSize);
          canvas.drawText(title, 0, title.length(), startX, selectedMainStartY, this.textPaint);
        }
      }

      startX += itemWidth;
    }

  }

  @Override
  public final void onLongPress(MotionEvent motionEvent) {
  }

  @Override
  public final boolean onTouchEvent(MotionEvent motionEvent) {
    if (items != null && items.size() != 0) {
      // A list with no items, or a disabled view, passes the event back unhandled.
      if (!isEnabled()) {
        return false;
      }

      boolean handled = gestureHelper.onTouchEvent(motionEvent);
      // A release without a fling snaps to the nearest item.
      if (!flinging && MotionEvent.ACTION_UP == motionEvent.getAction()) {
        scrollToSelectedItem();
        handled = true;
      }

      return handled || super.onTouchEvent(motionEvent);
    } else {
      return false;
    }
  }

  /**
   * A fling starts only when scrollX lies between min * itemWidth - centerX and max * itemWidth -
   * centerX; with 10 items, itemWidth 100, centerX 200 and the full range, that is -200 to 700.
   */
  @Override
  public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
    float scrollX = getScrollX();
    if (!(scrollX < (-centerX) + minSelectableIndex * itemWidth) && !(scrollX > scrollBounds.width() - centerX - (itemCount - 1 - maxSelectableIndex) * itemWidth)) {
      flinging = true;
      // Velocity is negated because a rightward finger motion scrolls the content back, and
      // centerX / 4 allows a little overscroll at either end.
      scroller.fling(getScrollX(), getScrollY(),
        (int) -velocityX, 0,
        (int) ((-centerX) + minSelectableIndex * itemWidth),
        (int) (scrollBounds.width() - centerX - (itemCount - 1 - maxSelectableIndex) * itemWidth),
        0, 0, (int) centerX / 4, 0);
      ViewCompat.postInvalidateOnAnimation(this);
      return true;
    } else {
      // Outside the range no fling starts, so flinging stays false and the release snap in
      // onTouchEvent applies.
      return false;
    }
  }

  /**
   * Scrolls by selected * itemWidth - scrollX - centerX, e.g. selection 3, itemWidth 100, centerX
   * 200 at scrollX 130 gives -30, then reports the item if it differs from the last one reported.
   */
  public final void scrollToSelectedItem() {
    int currX = getScrollX();
    float distance = selectedPosition * itemWidth - (float)currX - centerX;
    scroller.startScroll(currX, 0, (int)distance, 0);
    postInvalidate();
    if (lastNotifiedPosition != selectedPosition) {
      lastNotifiedPosition = selectedPosition;
      OnWheelItemSelectedListener listener = this.listener;
      if (listener != null) {
        ScanModel item = getItem(selectedPosition);
        listener.onModelSelected(item);
      }
    }
  }

  /**
   * With 10 items, itemWidth 100, centerX 200 and the full range, drags move at full speed between
   * -200 and 700, at a quarter speed out to -400 and 900, and stop beyond those points.
   */
  @Override
  public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
    float scrollX = getScrollX();
    float dx;

    // Damp the scroll past the selectable range and stop it further out
    if (scrollX < minSelectableIndex * itemWidth - 2 * centerX) {
      dx = 0.0F;
    } else if (scrollX < minSelectableIndex * itemWidth - centerX) {
      dx = distanceX / 4.0F;
    } else if (scrollX > scrollBounds.width() - (itemCount - maxSelectableIndex - 1) * itemWidth) {
      dx = 0.0F;
    } else if (scrollX > scrollBounds.width() - (itemCount - maxSelectableIndex - 1) * itemWidth - centerX) {
      dx = distanceX / 4.0F;
    } else {
      dx = distanceX;
    }

    // The selection tracks the finger during the drag; the listener is told only on the later
    // snap.
    scrollBy((int) dx, 0);
    syncSelectionWithScroll();
    return true;
  }

  /**
   * E.g. widest label 120 px, mark 30 px and horizontalPadding 20 give itemWidth 170.
   */
  public final void updateItemWidth() {
    if (textPaint == null) {
      return;
    }
    int maxWidth = 0;
    // Labels are measured at the selected size and face, whatever drawing or the mark left behind.
    textPaint.setTextSize(selectedTextSize);
    textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));

    Rect rect = new Rect();
    if (items != null && items.size() > 0) {
      for (ScanModel i : items) {
        textPaint.getTextBounds(i.scanName, 0, i.scanName.length(), rect);
        if (rect.width() > maxWidth) {
          maxWidth = rect.width();
        }
      }

    } else {
      textPaint.getTextBounds("888888", 0, 6, rect);
      maxWidth = rect.width();
    }
    // The mark is measured at the unselected size and its width kept for the offsets in onDraw.
    if(!TextUtils.isEmpty(this.additionCenterMark)) {
      textPaint.setTextSize(normalTextSize);
      textPaint.getTextBounds(additionCenterMark, 0, additionCenterMark.length(), rect);
      centerMarkWidth = rect.width();
      maxWidth += rect.width();
    }

    itemWidth = maxWidth + this.horizontalPadding;
  }

  @Override
  public final void onShowPress(MotionEvent motionEvent) {
  }

  /**
   * A 400 px wide view with itemWidth 100 gives centerX 200 and two slots per side.
   */
  @Override
  public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Returns early when the size is unchanged.
    if (width == oldWidth && height == oldHeight) {
      return;
    }

    centerX = (float)width / 2.0F;
    scrollBounds.set(0.0F, 0.0F, (float)(itemCount - 1) * this.itemWidth, (float)height);
    visibleSideCount = (int) Math.ceil((double)(centerX / this.itemWidth));

  }

  /**
   * Picks the slot under the finger: the adjusted offset makes the index round((scrollX + x) /
   * itemWidth), e.g. scrollX 100 and x 260 with itemWidth 100 gives 3.6, so 4.
   */
  @Override
  public final boolean onSingleTapUp(MotionEvent motionEvent) {
    playSoundEffect(SoundEffectConstants.CLICK);
    float currX = getScrollX();
    selectAtScroll((int)(currX + motionEvent.getX() - centerX));
    scrollToSelectedItem();
    return true;
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    // An UNSPECIFIED width falls back to the suggested minimum.
    int measuredWidth = getSuggestedMinimumWidth();
    // AT_MOST and EXACTLY both take the given width.
    if (MeasureSpec.AT_MOST == widthMode || MeasureSpec.EXACTLY == widthMode) {
      measuredWidth = widthSize;
    }

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // Metrics are taken at the larger text size, so either style fits the height; the paint keeps
    // this size until onDraw resets it.
    float textSize = Math.max(selectedTextSize, normalTextSize);
    textPaint.setTextSize(textSize);
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    fontBottom = fontMetrics.bottom;
    textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
    int measuredHeight = (int) (((float) (indicatorHeight + textHeight + verticalSpacing)) + bottomPadding + topPadding);
    // AT_MOST caps the content height, EXACTLY replaces it and UNSPECIFIED keeps it.
    if (MeasureSpec.AT_MOST == heightMode) {
      measuredHeight = Math.min(measuredHeight, heightSize);
    } else if (MeasureSpec.EXACTLY == heightMode) {
      measuredHeight = heightSize;
    }
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  /**
   * Copies the items into the owned list and recomputes width, scroll bounds and side count, so
   * the wheel matches the new list.
   */
  public void setItems(List<ScanModel> newItems) {
    if (items == null) {
      items = new ArrayList<ScanModel>();
    } else {
      items.clear();
    }
    items.addAll(newItems);
    int size;
    if (items == null) {
      size = 0;
    } else {
      size = items.size();
    }
    itemCount = size;
    // A non-empty list raises min to at least 0 and resets max to the last index, overriding any
    // earlier max; an empty list keeps the range.
    if (itemCount > 0) {
      minSelectableIndex = Math.max(minSelectableIndex, 0);
      maxSelectableIndex = itemCount - 1;
    }

    updateItemWidth();
    scrollBounds.set(0.0F, 0.0F, (float)(itemCount - 1) * this.itemWidth, (float)getMeasuredHeight());
    // The selection is pulled back inside the list; an empty list leaves it at -1.
    selectedPosition = Math.min(selectedPosition, itemCount - 1);
    // Skipped while itemWidth is 0, which would make the ratio infinite.
    if (itemWidth > 0) visibleSideCount = (int) Math.ceil(centerX / itemWidth);
    invalidate();
  }
  /**
   * A max below min is raised to min, e.g. min 2 and a request for 1 gives 2; a selection then
   * outside the range is moved into it through selectPosition.
   */
  public void setMaxSelectableIndex(int maxSelectableIndex) {
    int minAllowed = minSelectableIndex;
    int actualMax = maxSelectableIndex;
    if (maxSelectableIndex < minAllowed) {
      actualMax = minAllowed;
    }
    this.maxSelectableIndex = actualMax;
    actualMax = clampToSelectable(selectedPosition);
    if (actualMax != selectedPosition) {
      selectPosition(actualMax);
    }
  }
  /**
   * A min above max is lowered to max; a selection then outside the range is moved into it through
   * selectPosition.
   */
  public void setMinSelectableIndex(int minSelectableIndex) {
    int maxAllowed = maxSelectableIndex;
    int actualMin = minSelectableIndex;
    if (minSelectableIndex > maxAllowed) {
      actualMin = maxAllowed;
    }
    this.minSelectableIndex = actualMin;
    actualMin = clampToSelectable(selectedPosition);
    if (actualMin != selectedPosition) {
      selectPosition(actualMin);
    }
  }
  public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
    this.listener = listener;
  }


  /**
   * Returns null for a negative or too large index, or when no items were set.
   */
  public final ScanModel getItem(int position) {
    return items != null && position >= 0 ? (items.size() > position ? items.get(position) : null) : null;
  }


  public interface OnWheelItemSelectedListener {
    void onModelSelected(ScanModel model);
  }

  /**
   * Carries the selection and selectable range across view state saves.
   */
  public static final class SavedState extends BaseSavedState {
    public static final Creator<SavedState> CREATOR = (Creator) (new Creator() {
      public SavedState createFromParcel(Parcel source) {
        return new SavedState(source);
      }

      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    });
    public int selectedIndex;
    public int minIndex;
    public int maxIndex;

    @Override
    public final String toString() {
      return "WheelView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " index=" + selectedIndex + " min=" + minIndex + " max=" + maxIndex + '}';
    }

    /**
     * Fields are read in the order writeToParcel writes them: selection, min, max.
     */
    public SavedState(Parcel source) {
      super(source);
      selectedIndex = source.readInt();
      minIndex = source.readInt();
      maxIndex = source.readInt();
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(selectedIndex);
      dest.writeInt(minIndex);
      dest.writeInt(maxIndex);
    }
  }
}
