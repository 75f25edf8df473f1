/*
 * Dialog-style screen that lists preset messages and sends the one the driver picks to the
 * passengers of the work order given in the "workOrderId" extra. Once views are injected,
 * afterViews attaches the injected adapter to a vertical list and calls fetchData. fetchData hides
 * the whole root layout until the message list arrives. The send button reads the adapter's
 * selected message: with none it shows a prompt, otherwise it posts that message's value for the
 * work order.
 */
package com.melreno.araciste.driver.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.model.DriverMessage;
import com.melreno.araciste.driver.model.Message;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;
import com.melreno.araciste.driver.widget.ProgressButton;
import com.melreno.araciste.driver.widget.alertdialog.CustomAlertDialogBuilder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message_dialog)
public class MessageDialogActivity extends BaseActivity {

    @ViewById
    RecyclerView rvMessages;

    @ViewById
    LinearLayout llRootView;

    @ViewById
    ProgressButton pbSendMessage;

    @Extra("workOrderId")
    protected int workOrderId;

    @Bean
    MessageAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog window do not close the activity, so it ends only through its
        // own controls.
        setFinishOnTouchOutside(false);
    }

    @AfterViews
    protected void afterViews() {
        // Uses the application context for the layout manager rather than this activity.
        LinearLayoutManager llm = new LinearLayoutManager(App_.getInstance());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessages.setLayoutManager(llm);
        rvMessages.setAdapter(adapter);

        fetchData();
    }

    private void fetchData() {
        // The root becomes visible again only in onSuccess; onError is not overridden here, so
        // after a failed load it stays hidden.
        llRootView.setVisibility(View.GONE);
        Api.VENDOR.getMessages().enqueue(new SimpleCallback<ArrayList<Message>>() {
            @Override
            public void onSuccess(ArrayList<Message> data) {
                // The fetched list replaces the adapter's items before the root is shown, so the
                // user never sees an empty or stale list.
                adapter.setItems(data);
                llRootView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Click(R.id.pbSendMessage)
    protected void onSendMessageClick() {
        // Selection state is kept by the adapter, which is updated through its onSelect callback
        // from the item views.
        if(adapter.getSelectedMessage() == null){
            CustomAlertDialogBuilder customAlertDialogBuilder = new CustomAlertDialogBuilder(this, MultiLanguageHelper.getInstance().translate("Please select a message."));
        }else{
            // The loader is hidden only in onSuccess below; the failure path keeps
            // SimpleCallback's default handling.
            pbSendMessage.showLoader();
            // Sends only the selected message's value, wrapped in a DriverMessage, together with
            // the work order id from the extra.
            Api.VENDOR_WORK_ORDER.driverSendMessageToPassengers(workOrderId,new DriverMessage(adapter.getSelectedMessage().getValue())).enqueue(new SimpleCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    pbSendMessage.hideLoader();
                    new CustomAlertDialogBuilder(MessageDialogActivity.this, MultiLanguageHelper.getInstance().translate("Sent successfully"),   MessageDialogActivity.this);
                }
            });
        }
    }
}
