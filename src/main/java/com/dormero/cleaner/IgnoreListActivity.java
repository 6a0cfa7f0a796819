package com.dormero.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.fenlazo.com.BaseActivity;
import com.dormero.cleaner.adapter.IgnoreListAdapter;
import com.dormero.cleaner.bean.IgnoreListItem;
import com.dormero.cleaner.event.EventBus;

import java.util.ArrayList;

/**
 * The boost ignore list: the ignored apps, each taken off the list by a tap, and a button that
 * opens IgnoreListAddActivity to add more. Taking an app off or adding some posts event 17, so an
 * open boost screen follows the list.
 */
public class IgnoreListActivity extends BaseActivity {

  private static final int REQUEST_ADD = 1;

  private IgnoreListAdapter mAdapter;

  public static void launch(Context context) {
    context.startActivity(new Intent(context, IgnoreListActivity.class));
  }

  /**
   * Takes the tapped app off the ignore list and out of the rows.
   */
  public void toggleIgnoredItem(CheckBox checkBox, int position) {
    checkBox.setChecked(false);
    ArrayList<IgnoreListItem> removed = new ArrayList<>();
    removed.add(mAdapter.getItem(position));
    IgnoreListItem.removeAll(this, removed);
    mAdapter.removeItem(position);
    EventBus.post(17, 0, null);
  }

  /**
   * One checked row per stored package, with the label and icon of the app when it is installed.
   */
  private void loadIgnoreList() {
    PackageManager packageManager = getPackageManager();
    ArrayList<IgnoreListItem> items = IgnoreListItem.loadAll(this);
    for (IgnoreListItem item : items) {
      item.checked = true;
      item.label = item.pkg;
      item.icon = packageManager.getDefaultActivityIcon();
      try {
        ApplicationInfo info = packageManager.getApplicationInfo(item.pkg, 0);
        item.label = info.loadLabel(packageManager).toString();
        item.icon = info.loadIcon(packageManager);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    mAdapter.setItems(items);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
      loadIgnoreList();
      EventBus.post(17, 0, null);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_ignorelist_add);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
    listView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new IgnoreListAdapter(this);
    listView.setAdapter(mAdapter);
    Button btnAdd = (Button) findViewById(R.id.btn_add);
    btnAdd.setEnabled(true);
    btnAdd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivityForResult(new Intent(IgnoreListActivity.this, IgnoreListAddActivity.class),
            REQUEST_ADD);
      }
    });
    loadIgnoreList();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
