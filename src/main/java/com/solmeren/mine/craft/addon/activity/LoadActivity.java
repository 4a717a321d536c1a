/*
 * Startup screen that fetches the app configuration from the API and sends the package name in an
 * X-BUNDLE header. A successful response is saved with DataPreferences.setServerData, analytics is
 * started, and the screen moves on to PpActivity and finishes. An HTTP error or a network failure
 * shows a dialog that cannot be cancelled and whose only button repeats the same request.
 */
package com.solmeren.mine.craft.addon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.solmeren.mine.craft.addon.App;
import com.solmeren.mine.craft.addon.R;
import com.solmeren.mine.craft.addon.databinding.ActivityLoadBinding;
import com.solmeren.mine.craft.addon.model.Data;
import com.solmeren.mine.craft.addon.preferences.DataPreferences;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadActivity extends BaseActivity {

    private ActivityLoadBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        startLoad();
    }

    private void startLoad() {
        final HashMap<String, String> headers = new HashMap<>();

        headers.put("X-BUNDLE", getPackageName());

        App.getApi()
                .getData(headers)
                .enqueue(new Callback<Data>() {
                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        // Non-2xx responses go to the same retry dialog as network failures.
                        if (!response.isSuccessful()) {
                            loadError();
                            return;
                        }
                        loadSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        loadError();
                    }
                });

    }

    private void loadError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_load_err_title))
                .setMessage(getString(R.string.dialog_load_err_subtitle))
                .setPositiveButton(getString(R.string.dialog_load_err_repeat), (dialog, id) -> startLoad());
        final AlertDialog dialog = builder.create();
        // The user cannot dismiss the dialog and stay on a screen with no data, so retry is the
        // only way forward.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void loadSuccess(Data data) {
        DataPreferences.setServerData(this, data);
        // Must come after setServerData, because initAppmetrica reads its key from the saved data
        // and skips activation when the key is missing.
        initAppmetrica();
        startActivity(PpActivity.class);
        finish();
    }

}
