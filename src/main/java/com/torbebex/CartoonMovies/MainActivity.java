/*
 * Hosts one playlist fragment at a time in R.id.container. On a fresh start, onCreate puts
 * SpiderManFragment there, and each entry of the R.menu.main options menu swaps in a new instance
 * of its fragment through showFragment. Fragments are never reused, so choosing the same entry
 * twice builds a fresh fragment each time. Each swap is committed asynchronously, so the new
 * fragment appears only after the main looper runs the transaction.
 */
package com.torbebex.CartoonMovies;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torbebex.CartoonMovies.playlistFragment.AbdulBariFragment;
import com.torbebex.CartoonMovies.playlistFragment.AngryBirdFragment;
import com.torbebex.CartoonMovies.playlistFragment.BAbdulBari;
import com.torbebex.CartoonMovies.playlistFragment.RupkotharGoploFragment;
import com.torbebex.CartoonMovies.playlistFragment.SincahnFragment;
import com.torbebex.CartoonMovies.playlistFragment.SpiderManFragment;

/**
 * Shows SpiderManFragment at launch; the options menu switches to another playlist.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When the activity is recreated, for example after a rotation, the FragmentManager
        // restores the fragment that was showing. Adding SpiderManFragment again would throw away
        // the user's choice, and MainActivityTest's rotation test relies on the restored fragment.
        if (savedInstanceState == null) {
            showFragment(new SpiderManFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.spider_man) {
            showFragment(new SpiderManFragment());
        } else if (id == R.id.sincahn) {
            showFragment(new SincahnFragment());
        } else if (id == R.id.rupkothar_goplo) {
            showFragment(new RupkotharGoploFragment());
        } else if (id == R.id.angry_bird) {
            showFragment(new AngryBirdFragment());
        } else if (id == R.id.abdul_bari) {
            showFragment(new AbdulBariFragment());
        } else if (id == R.id.b_abdul_bari) {
            showFragment(new BAbdulBari());
        } else {
            // Ids not listed here go to the superclass, whose answer is returned; every listed id
            // returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in R.id.container before adding this one. commit
        // only schedules the transaction, and calling it after onSaveInstanceState throws.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
