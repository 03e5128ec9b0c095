package com.seldavio.parents.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.AccountAdapter;
import com.seldavio.parents.fragments.DashboardFragment;
import com.seldavio.parents.model.SideMenu;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.ContentProvider;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;

/**
 * Main screen of the school codes with a side menu: hosts the dashboard and lists the side menus,
 * with Manage Account just before Logout.
 */
public class MainActivity extends BaseActivity {

    ArrayList<SideMenu> sideMenus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Dashboard");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new DashboardFragment())
                    .commit();
        }

        // A null entry stands for Manage Account, which has no side menu of its own.
        sideMenus = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for (SideMenu menu : ContentProvider.getSideMenus(this)) {
            if (menu.getId() == 1000) {
                sideMenus.add(null);
                titles.add(Constants.Menu.MANAGE_ACCOUNT);
            }
            sideMenus.add(menu);
            titles.add(menu.getTitle());
        }
        if (!sideMenus.contains(null)) {
            sideMenus.add(null);
            titles.add(Constants.Menu.MANAGE_ACCOUNT);
        }

        ListView sideMenuList = findViewById(R.id.side_menu_list);
        sideMenuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        sideMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMenu(sideMenus.get(position));
            }
        });
    }

    /**
     * A menu with a class opens it, except the dashboard, which is this screen. Website and
     * Facebook open the school's URLs, as on the tile screen. A menu with no class is Logout (id
     * 1000) or a dummy that shows its message.
     */
    void openMenu(SideMenu menu) {
        if (menu == null) {
            showAccounts();
        } else if (menu.getClazz() == MainActivity.class) {
            return;
        } else if (menu.getClazz() == WebsiteActivity.class || menu.getClazz() == FacebookActivity.class) {
            Student student = Util.getStudentObject(this);
            Student.School school = student != null ? student.getSchool() : null;
            if (school == null) {
                Toast.makeText(this, "No School Found", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean website = menu.getClazz() == WebsiteActivity.class;
            String url = website ? school.getWebsite() : school.getFacebook();
            if (url != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Toast.makeText(this, website ? "No Website URL Found" : "No Facebook URL Found", Toast.LENGTH_SHORT).show();
            }
        } else if (menu.getClazz() != null) {
            startActivity(new Intent(this, menu.getClazz()));
        } else if (menu.getId() == 1000) {
            logout();
        } else {
            String message = menu.getMessage();
            Toast.makeText(this, message != null && message.length() > 0 ? message : "Coming Soon", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the stored key and student, then opens the login screen as a new task so Back cannot
     * return here. The stored accounts stay.
     */
    void logout() {
        Util.writeObject(this, Constants.Login.AUTHORIZATION_KEY, null);
        Util.writeObject(this, Constants.App.STUDENT, null);
        Intent intent = new Intent(this, ContentProvider.getLoginActivity("eschool"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Lists the stored accounts. Each row's popup removes its account from storage and from the
     * list.
     */
    void showAccounts() {
        ArrayList<JsonObject> accounts = new ArrayList<>();
        JsonArray profiles = Util.readObject(JsonArray.class, this, Constants.Cache.PROFILES, null);
        if (profiles != null) {
            for (JsonElement element : profiles) {
                accounts.add(element.getAsJsonObject());
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(Constants.Menu.MANAGE_ACCOUNT)
                .setAdapter(new AccountAdapter(this, accounts), null)
                .setNegativeButton("Close", null)
                .show();
    }
}
