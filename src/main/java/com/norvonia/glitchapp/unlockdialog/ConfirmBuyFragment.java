/*
 * Purchase confirmation screen as a fragment: it builds its own GlitchImageBilling in onCreate,
 * starts connecting at once, and wires the confirm button to start the purchase flow. Billing
 * answers come back through the GlitchImageBillingListener methods below. Once the connection
 * reports ready, the product price is requested, and that result arrives in onGetPriceSuccess. The
 * host's OnFragmentInteractionListener is supplied through newInstance and cleared in onDetach.
 */
package com.norvonia.glitchapp.unlockdialog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.util.GlitchImageBilling;
import com.norvonia.glitchapp.util.GlitchImageBillingListener;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ConfirmBuyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConfirmBuyFragment extends Fragment implements GlitchImageBillingListener {

    /**
     * Set only through newInstance or setmListener, so a fragment the system rebuilds through the
     * empty constructor starts with it null.
     */
    private OnFragmentInteractionListener mListener;
    private GlitchImageBilling glitchImageBilling;

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public ConfirmBuyFragment() {
        // Required empty public constructor
    }

    public static ConfirmBuyFragment newInstance(OnFragmentInteractionListener onFragmentInteractionListener) {
        ConfirmBuyFragment fragment = new ConfirmBuyFragment();
        fragment.setmListener(onFragmentInteractionListener);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView because onCreate runs first, so the button
        // handler below always finds a billing object whose client already exists.
        glitchImageBilling = new GlitchImageBilling(getActivity(), ConfirmBuyFragment.this);
        glitchImageBilling.prepareBilling();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirm_buy, container, false);
        view.findViewById(R.id.confirmBuyButton).setOnClickListener(v -> {
            // The client may still be connecting when the button is pressed; the outcome comes
            // back through onPurchaseSuccess or onPurchaseFailed.
            glitchImageBilling.doPurchase();
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the host once detached.
        mListener = null;
    }

    @Override
    public void onPurchaseSuccess() {

    }

    @Override
    public void onPurchaseFailed() {

    }

    @Override
    public void onBillingReady() {
        glitchImageBilling.queryProductPrice();
    }

    @Override
    public void onBillingDisconnected() {

    }

    @Override
    public void onQueryPurchaseSuccess(boolean isPurchased) {

    }

    @Override
    public void onGetPriceSuccess(String price) {

    }

    public interface OnFragmentInteractionListener {
        void onCanceled();
        void onPurchaseFailed();
        void onPurchased();
    }
}
