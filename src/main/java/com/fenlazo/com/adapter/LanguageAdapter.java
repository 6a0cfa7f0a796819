package com.fenlazo.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fenlazo.com.MainActivity;
import com.fenlazo.com.entity.LanguageEntity;
import com.fenlazo.com.util.LanguageUtils;
import com.zalrazo.uts.util.PhoneInfoUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Language list rows, the current language checked. Picking a row stores and applies that language
 * and restarts the app at the main screen, so every screen is built again in it.
 */
public class LanguageAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<LanguageEntity> languages;

    public LanguageAdapter(Activity activity, ArrayList<LanguageEntity> languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        final LanguageEntity entity = languages.get(position);
        CheckedTextView textView = (CheckedTextView) convertView;
        textView.setText(entity.getLanguage());
        // Locale reports some codes in another form ("in" as "id"), so both sides go through it
        textView.setChecked(new Locale(entity.getLanguageCode()).getLanguage().equals(PhoneInfoUtils.getLocalLanguage()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageUtils.saveLanguage(activity, entity.getLanguageCode());
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
