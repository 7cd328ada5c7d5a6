/*
 * Shows a portrait premium-purchase screen backed by a billing view model. onCreate inflates the
 * layout, tints its views from the app config, then observes the model's product list and premium
 * state. Product updates are stored in products and write prices into price_text, while premium
 * updates are saved to the config. Tapping the purchase button walks the stored products and
 * either starts a purchase through the model or shows a toast. View lookups go through
 * findViewCached, which keeps found views in viewCache.
 */
package com.project.cpalarmclock.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.project.supportlibrary.activities.SimpleActivity;

import com.project.cpalarmclock.R;
import com.project.supportlibrary.views.MyTextView;

import app.helpers.AlarmUtils;

import billing.BillingViewModel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ext.ContextKt;
import app.ext.ImageViewKt;
import app.model.AugmentedSkuDetails;
import app.model.Premium;


import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import kotlin.text.StringsKt;

public final class PremiumPageActivity extends SimpleActivity {
    /**
     * Maps layout ids to views already found, so repeat lookups skip findViewById; only non-null
     * views are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private BillingViewModel billingViewModel;
    /**
     * Starts empty, so a tap before the first product update reaches the unable-to-purchase toast
     * rather than the loop.
     */
    private List<AugmentedSkuDetails> products = CollectionsKt.emptyList();

    /**
     * Observer for the model's product list; an update equal to the held list keeps the existing
     * reference, otherwise the new list replaces it.
     */
    private static final void onProductsLoaded(PremiumPageActivity premiumPageActivity, List list) {
        Intrinsics.checkNotNullParameter(premiumPageActivity, "this$0");
        if (!Intrinsics.areEqual(list, premiumPageActivity.products)) {
            Intrinsics.checkNotNullExpressionValue(list, "it");
            premiumPageActivity.products = list;
        }

        // Each product overwrites price_text, so with two products priced 1 and 2 the view ends up
        // showing 2, the last one's price.
        for (AugmentedSkuDetails augmentedSkuDetails : premiumPageActivity.products) {
            String description = augmentedSkuDetails.getDescription();

            if (description != null) {
                String substring = description.substring(
                        0, StringsKt.indexOf(augmentedSkuDetails.getDescription(), "(", 0, false));
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }

            augmentedSkuDetails.getSku();
            String price = augmentedSkuDetails.getPrice();
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // Formatting with "%s" yields the price string as is, e.g. "1.99" stays "1.99".
            String formatted = String.format("%s", Arrays.copyOf(new Object[]{price}, 1));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
            ((MyTextView) premiumPageActivity.findViewCached(R.id.price_text)).setText(formatted);
        }
    }

    /**
     * A null emission is ignored, so the stored premium flag keeps its previous value.
     */
    private static final void onPurchaseStateChanged(PremiumPageActivity context, Premium premium) {
        Intrinsics.checkNotNullParameter(context, "this$0");
        if (premium != null) {
            context.setPremium(premium.getEntitled());
        }
    }

    /**
     * Acts on every product in the list, not just the first: each purchasable item calls
     * makePurchase and each non-purchasable one shows the already-purchase toast, so a mixed list
     * can do both.
     */
    private final void startPurchase() {
        if (!products.isEmpty()) {
            for (AugmentedSkuDetails augmentedSkuDetails : products) {
                boolean canPurchase = augmentedSkuDetails.getCanPurchase();
                if (canPurchase) {
                    BillingViewModel viewModel = billingViewModel;
                    if (viewModel == null) {
                        // billingViewModel is assigned in onCreate before the click listener is
                        // attached, so this branch is reached only if that assignment has not
                        // happened.
                        Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
                        viewModel = null;
                    }
                    viewModel.makePurchase(this, augmentedSkuDetails);
                } else {
                    String string = this.getResources().getString(R.string.already_purchase);
                    Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.already_purchase)");
                    ContextKt.showToast(this, string);
                }
            }
        } else {
            String string = this.getResources().getString(R.string.unable_purchase);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.unable_purchase)");
            ContextKt.showToast(this, string);
        }
    }

    /**
     * Persists the flag in the app config so it outlives this screen.
     */
    private final void setPremium(boolean isPremium) {
        AlarmUtils.getConfig(this).setPremium(isPremium);
    }

    /**
     * Needs the layout already set, since findViewById finds nothing for views outside the content
     * view.
     */
    private final void applyTheme() {
        ImageView premiumView = (ImageView) this.findViewCached(R.id.premium_view5);
        Intrinsics.checkNotNullExpressionValue(premiumView, "premium_view5");
        ImageViewKt.setTint(premiumView, AlarmUtils.getConfig(this).getAccentColor());
        ((MyTextView) this.findViewCached(R.id.price_text)).setTextColor(AlarmUtils.getConfig(this).getTextColor());
        ImageView purchaseBtn = (ImageView) this.findViewCached(R.id.purchase_btn);
        Intrinsics.checkNotNullExpressionValue(purchaseBtn, "purchase_btn");
        ImageViewKt.setTint(purchaseBtn, AlarmUtils.getConfig(this).getAccentColor());
    }

    private final void setupClickListeners() {
        ((ImageView) this.findViewCached(R.id.purchase_btn))
                .setOnClickListener(view -> { handlePurchaseClick(this, view); });
    }

    private static final void handlePurchaseClick(PremiumPageActivity premiumPageActivity, View v) {
        Intrinsics.checkNotNullParameter(premiumPageActivity, "this$0");
        premiumPageActivity.startPurchase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede applyTheme and setupClickListeners, which look up views in this layout.
        setContentView(R.layout.premiumpage);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        applyTheme();

        // Scoped to this activity, so the same model instance is returned across configuration
        // changes.
        ViewModel viewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).\u2026illViewModel::class.java)");
        BillingViewModel model = (BillingViewModel) viewModel;
        billingViewModel = model;
        BillingViewModel observedViewModel = null;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
            model = null;
        }
        // Registered with the activity as lifecycle owner, so updates are tied to this activity's
        // lifecycle.
        model.getProducts().observe(this, list -> { onProductsLoaded(this, list); });

        BillingViewModel currentViewModel = billingViewModel;
        if (currentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
        } else {
            observedViewModel = currentViewModel;
        }
        observedViewModel.getPremium().observe(this, it -> { onPurchaseStateChanged(this, it); });

        // Attached last, so a click can only reach startPurchase after billingViewModel is
        // assigned.
        this.setupClickListeners();
    }

    /**
     * Returns the view for resId from viewCache or, on a miss, from findViewById; a null result is
     * not cached, so a later call retries the lookup.
     */
    public View findViewCached(int resId) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(resId);
        if (view == null) {
            view = findViewById(resId);
            if (view == null) {
                view = null;
            } else {
                map.put(resId, view);
            }
        }
        return view;
    }
}
