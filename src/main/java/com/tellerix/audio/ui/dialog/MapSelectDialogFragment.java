/*
 * Offers navigation to a point through map apps. Before showing it, the caller sets the name, the
 * coordinates and listMap, the list of package names on offer. onCreateDialog then binds four
 * fixed rows, each tied to a package and to a route address built from the coordinates. A row
 * shows only if its package is in listMap and the phone gives a launch intent for it; tapping the
 * row closes the dialog and sends the address to that package alone.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.databinding.DialogChooseMapBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigate to the device with a map app: one row for each offered map package that is installed;
 * a row opens that app's route to the device's latitude and longitude.
 */
public class MapSelectDialogFragment extends DialogFragment {

    private static final String GOOGLE = "com.google.android.apps.maps";
    private static final String AMAP = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String TENCENT = "com.tencent.map";

    /**
     * Starts empty, so without a setListMap call every map row is hidden and only cancel remains.
     */
    private List<String> listMap = new ArrayList<>();
    private String locationName;
    private double latitude;
    private double longitude;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogChooseMapBinding binding = DialogChooseMapBinding.inflate(requireActivity().getLayoutInflater());
        binding.tvLocationName.setText(locationName);
        // The coordinates are joined by string concatenation of doubles, so 22.5 and 114.05 give
        // "22.5,114.05".
        bindMap(binding.tvGoogleMap, GOOGLE, "google.navigation:q=" + latitude + "," + longitude);
        bindMap(binding.tvAmap, AMAP, "androidamap://navi?sourceApplication=app&lat=" + latitude + "&lon=" + longitude + "&dev=0");
        bindMap(binding.tvBaiduMap, BAIDU, "baidumap://map/direction?destination=" + latitude + "," + longitude + "&coord_type=bd09ll");
        bindMap(binding.tvTencentMap, TENCENT, "qqmap://map/routeplan?type=drive&tocoord=" + latitude + "," + longitude);
        binding.tvCancel.setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireActivity()).setView(binding.getRoot()).create();
    }

    private void bindMap(View row, String packageName, String uri) {
        boolean installed = listMap.contains(packageName)
                && requireContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
        row.setVisibility(installed ? View.VISIBLE : View.GONE);
        row.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Setting the package keeps the address from going to any other app that handles the
            // same scheme.
            intent.setPackage(packageName);
            startActivity(intent);
        });
    }

    public void setListMap(List<String> listMap) {
        this.listMap = listMap;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLatitudeAndLongitude(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
