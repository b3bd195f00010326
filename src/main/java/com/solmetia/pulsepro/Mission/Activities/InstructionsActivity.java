package com.solmetia.pulsepro.Mission.Activities;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the project, section or question instructions passed as a JSON array in the
 * "instructions" extra, one row per instruction with its text values.
 */
public class InstructionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        rootView = findViewById(android.R.id.content);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ArrayList<String> rows = new ArrayList<>();
        String json = getIntent().getStringExtra("instructions");
        if (json != null) {
            JsonElement parsed = JsonParser.parseString(json);
            if (parsed.isJsonArray()) {
                for (JsonElement instruction : (JsonArray) parsed) {
                    rows.add(textOf(instruction));
                }
            }
        }

        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Linkify.addLinks(view, Linkify.WEB_URLS);
                return view;
            }
        });
    }

    /**
     * The text values of one instruction, one per line.
     */
    private String textOf(JsonElement instruction) {
        if (instruction.isJsonPrimitive()) {
            return instruction.getAsString();
        }
        StringBuilder text = new StringBuilder();
        if (instruction.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : instruction.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    text.append(entry.getValue().getAsString());
                }
            }
        }
        return text.toString();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
