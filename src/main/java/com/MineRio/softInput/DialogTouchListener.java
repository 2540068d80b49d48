/*
 * Turns each touch event on a dialog's layout into one record per pointer and sends them, as a
 * single text line, to KeyboardActivity.onTouch. The records stay in mapTouch, keyed by pointer
 * id, so a finger keeps its start time, tap count and position from one event to the next. Each
 * record holds the pointer index, id, tap count, phase code, x and y, separated by commas and
 * ended by "|". The action is read once for the whole event, so every pointer in that event goes
 * through the same case.
 */
package com.MineRio.softInput;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogTouchListener implements View.OnTouchListener {

    /**
     * Limit, in milliseconds, on the summed press time of a tap run; past it the tap count starts
     * again at 1.
     */
    final static int MAX_DURATION = 500;
    /**
     * State for each pointer, kept between events and keyed by pointer id.
     */
    Map<Integer, Touch> mapTouch = new HashMap<Integer, Touch>();

    public boolean onTouch(View v, MotionEvent event) {

        List<Touch> touches = new ArrayList<Touch>();

        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {

            int fingerId = event.getPointerId(i);
            // Reuses the stored record for a known finger, so its counts build up; an unknown id
            // gets a fresh record.
            Touch touch = mapTouch.containsKey(fingerId) ? mapTouch.get(fingerId) : new Touch();

            int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
            switch (maskedAction) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:

                    touch.pointerIndex = i;
                    touch.fingerId = fingerId;
                    touch.position.x = event.getX(i);
                    touch.position.y = event.getY(i);
                    touch.phase = TouchPhase.Began;

                    touch.startTime = System.currentTimeMillis();
                    // Each press adds one to the tap count, which the release branch may reset.
                    touch.clickCount += 1;

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:

                    long endTime = System.currentTimeMillis();
                    long duration = endTime - touch.startTime;
                    // Press times add up across taps. For example, presses of 200 ms and 250 ms
                    // sum to 450, within 500, so the count stays 2. A third press of 100 ms brings
                    // the sum to 550, so the count goes back to 1 and the sum to 100.
                    touch.duration += duration;
                    touch.position.x = event.getX(i);
                    touch.position.y = event.getY(i);
                    touch.phase = TouchPhase.Ended;

                    if (touch.duration > MAX_DURATION) {
                        touch.clickCount = 1;
                        touch.duration = duration;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    PointF newPos = new PointF(event.getX(i), event.getY(i));

                    // PointF.equals compares x and y exactly. An unchanged point is marked
                    // Stationary and keeps its stored position object.
                    if (touch.position.equals(newPos)) {
                        touch.phase = TouchPhase.Stationary;
                        break;
                    }

                    touch.position = newPos;
                    touch.phase = TouchPhase.Moved;

                    break;

                case MotionEvent.ACTION_CANCEL:
                    touch.phase = TouchPhase.Canceled;
                    touch.position.x = event.getX(i);
                    touch.position.y = event.getY(i);
                    break;
            }

            touches.add(touch);

            mapTouch.put(fingerId, touch);
        }
        // Sends every pointer of this event together, then returns true so the layout consumes
        // each event.
        KeyboardActivity.instance().onTouch(ListToString(touches));

        return true;
    }

    /**
     * For example, a record with index 0, id 3, one tap, phase Began, x 12.5 and y 40.0 becomes
     * "0,3,1,0,12.5,40.0|".
     */
    String ListToString(List<Touch> list) {
        StringBuilder sb = new StringBuilder();
        for (Touch t : list) {
            sb.append(t.pointerIndex + ",");
            sb.append(t.fingerId + ",");
            sb.append(t.clickCount + ",");
            sb.append(t.phase.getValue() + ",");
            sb.append(t.position.x + ",");
            sb.append(t.position.y);
            sb.append("|");
        }
        return sb.toString();
    }

    public enum TouchPhase {
        /**
         * These numeric codes are what goes into the text sent on.
         */
        Began(0), Moved(1), Stationary(2), Ended(3), Canceled(4);

        private final int value;

        TouchPhase(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    class Touch {
        int pointerIndex = 0;
        int fingerId = 0;
        int clickCount = 0;
        TouchPhase phase = TouchPhase.Began;
        /**
         * -999 marks a record that has not yet been given a real position.
         */
        PointF position = new PointF(-999, -999);
        long startTime;
        long duration;
    }

}
