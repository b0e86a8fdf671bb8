/*
 * Hosts a SpotFilter view and fills it with twelve generated items, then registers itself as the
 * filter's listener and sets it as logged in. Back presses go to the filter first, and all
 * listener callbacks except onItemClicked do nothing.
 */
package com.qualador.spotfilter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qualador.spotfilter.filter.IFilterListener;
import com.qualador.spotfilter.filter.SpotFilter;
import com.qualador.spotfilter.filter.data.AdapterElement;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.qualador.spotfilter.filter.exception.GridSizeException;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements IFilterListener {
    
    /**
     * Assigned in onCreate; onBackPressed dereferences it, so it relies on onCreate having run.
     */
    private SpotFilter filterMenu;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initFilterMenu();
    }
    
    private void initFilterMenu() {
        filterMenu = findViewById(R.id.filter);
        List<IFilterItem> items = new ArrayList<>();
        // The inclusive bounds give twelve items, "Category 1" through "Category 12", keyed
        // "category1" through "category12".
        for (int i = 1; i <= 12; i++) {
            items.add(new AdapterElement("Category " + i, null, "category" + i));
        }
        try {
            filterMenu.setItems(items);
        } catch (GridSizeException e) {
            e.printStackTrace();
        }
        filterMenu.setFilterListener(this);
        filterMenu.setLoggedIn(true);
    }
    
    @Override
    public void onBackPressed() {
        // The activity falls back to the default back handling only when the filter returns false.
        if (!filterMenu.onBackPressed()) {
            super.onBackPressed();
        }
    }
    
    @Override
    public boolean onItemClicked(IFilterItem item, int itemPosition, boolean refresh) {
        return true;
    }
    
    @Override
    public void onEditClicked(boolean isEditing) {
    }
    
    @Override
    public void onRefreshClicked() {
    }
    
    @Override
    public void onStartEditing() {
    }
    
    @Override
    public void onFinishEditing() {
    }
    
    @Override
    public void onItemPositionChanged(IFilterItem item, int from, int to) {
    }
    
    @Override
    public void onNotificationBellClicked(IFilterItem item, boolean enabled) {
    }
}
