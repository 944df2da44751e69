package com.elvalia.stotraratnavali;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each Music of the list, in list order, as one row of the given layout: its name over its
 * author line.
 */
public class CustomAdapter extends ArrayAdapter<Music> {

    private int layout;

    public CustomAdapter(Context context, int layout, ArrayList<Music> arrayList) {
        super(context, layout, arrayList);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Music music = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(music.getName());
        ((TextView) convertView.findViewById(R.id.info)).setText(music.getInfo());
        return convertView;
    }
}
