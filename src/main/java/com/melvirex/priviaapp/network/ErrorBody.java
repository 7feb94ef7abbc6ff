/*
 * Wraps a server error map from field name to message arrays and renders it as one string for the
 * user. toString flattens every array into a single list, swaps known server messages for
 * localized app strings through decode, and joins the result with CapitalizedJoiner.
 */
package com.melvirex.priviaapp.network;

import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.CommonUtils;
import app.visit.url.CapitalizedJoiner;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorBody {
    
    private final HashMap<String, String[]> errors;
    
    private List<String> messages() {
        // Messages follow HashMap iteration order over the fields, which need not match the order
        // the server sent them in.
        Iterable<String[]> iterable = errors.values();
        Intrinsics.checkNotNullExpressionValue(iterable, "errors.values");
        ArrayList destination = new ArrayList();
        for (String[] it : iterable) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            CommonUtils.addAll(destination, ArraysKt.asIterable(it));
        }
    
        Iterable<String> message = destination;
        ArrayList decoded = new ArrayList(CommonUtils.collectionSizeOrDefault(message, 10));
        for (String item : message) {
            decoded.add(decode(item));
        }
        
        return decoded;
    }
    
    /**
     * Replaces known server error messages with app strings
     */
    private String decode(String errorMessage) {
        // Only an exact, case-sensitive match is replaced; any other message, including one that
        // differs only in case, is returned unchanged.
        switch (errorMessage) {
            case "can not join visit before advisor":
                String string = App.InstanceHolder.getInstance().getString(R.string.error_patient_join_before_advisor);
                Intrinsics.checkNotNullExpressionValue(string, "App.instance.getString(R\u2026ient_join_before_advisor)");
                return string;
        }
    
        return errorMessage;
    }
    
    @Override
    public String toString() {
        List<String> messages = messages();
        return CommonUtils.lazyValue(new CapitalizedJoiner(messages)).getValue();
    }
    
    public HashMap<String, String[]> getErrors() {
        return errors;
    }

    public ErrorBody(HashMap<String, String[]> errors) {
        // The map is stored by reference and not copied, so later changes to it show up in both
        // toString and getErrors.
        Intrinsics.checkNotNullParameter(errors, "errors");
        this.errors = errors;
    }
    
}
