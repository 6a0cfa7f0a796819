/*
 * Makes a number text roll. When the current and the new text both consist only of the list's
 * characters and differ, setText animates an int between their values over 300 ms instead of
 * jumping. Without a CharacterList, or with non-numeric text, it acts as a plain text view. Each
 * call first cancels any running roll, so a new value rolls on from whatever number is showing.
 */
package com.dormero.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A counter text: when it goes from one number made of its character list to another, it rolls
 * through the numbers in between instead of jumping.
 */
public class TickerTextView extends AppCompatTextView {

    private CharacterList characterList;
    private ValueAnimator animator;

    public TickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCharacterList(CharacterList characterList) {
        this.characterList = characterList;
    }

    @Override
    public void setText(CharSequence text, final BufferType type) {
        if (animator != null) {
            animator.cancel();
        }
        CharSequence old = getText();
        if (characterList == null || !characterList.isNumber(old) || !characterList.isNumber(text)
                || old.toString().equals(text.toString())) {
            super.setText(text, type);
            return;
        }
        // isNumber caps the length at 9 characters, so both values parse into an int: 999999999 is
        // below 2147483647. Going from 12 to 15 shows 12, 13, 14 and 15.
        animator = ValueAnimator.ofInt(Integer.parseInt(old.toString()), Integer.parseInt(text.toString()));
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // TickerTextView.super bypasses this override, which would otherwise cancel the
                // animator and restart the roll on every frame.
                TickerTextView.super.setText(String.valueOf(animation.getAnimatedValue()), type);
            }
        });
        animator.start();
    }

    /**
     * The characters the counter rolls through.
     */
    public static class CharacterList {
        private final String characters;

        private CharacterList(String characters) {
            this.characters = characters;
        }

        public static CharacterList digits() {
            return new CharacterList("0123456789");
        }

        boolean isNumber(CharSequence text) {
            if (text == null || text.length() == 0 || text.length() > 9) {
                return false;
            }
            for (int i = 0; i < text.length(); i++) {
                if (characters.indexOf(text.charAt(i)) < 0) {
                    return false;
                }
            }
            return true;
        }
    }
}
