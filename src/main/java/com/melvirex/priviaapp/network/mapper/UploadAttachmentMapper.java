/*
 * Uploads attachments for a visit as one multipart request, reading each content URI fully into
 * memory and pairing it with the type at the same index in fileTypes. The visit id and advisor
 * name travel as text parts, and the result reaches the callback as a single boolean once Retrofit
 * reports back.
 */
package com.melvirex.priviaapp.network.mapper;

import android.content.Context;
import android.net.Uri;

import com.melvirex.priviaapp.network.APIService;
import com.melvirex.priviaapp.network.ServiceBuilder;

import java.io.InputStream;
import java.util.ArrayList;

import app.analytics.CommonUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UploadAttachmentMapper {
    /**
     * fileTypes must have at least as many entries as uris, because index i reads both lists; a
     * shorter list throws IndexOutOfBoundsException out of this method, and the callback is never
     * called.
     */
    public final void upload(Context ctx, ArrayList<String> fileTypes, String visitId, String advisorName, ArrayList<Uri> uris, final Function1<? super Boolean, ? extends Object> onUploadReceipt) {
        try {
            int i = 0;
            MultipartBody.Part[] parts = new MultipartBody.Part[uris.size()];
            int size = uris.size();
            while (i < size) {
                Intrinsics.checkNotNull(uris.get(i));
                InputStream inputStream = ctx.getContentResolver().openInputStream(uris.get(i));
                MediaType mediaType = MediaType.parse(fileTypes.get(i) + "/*");
                Intrinsics.checkNotNull(inputStream);
                // Every part shares the field name files[] and gets a filename of "test." plus its
                // type, so "pdf" gives "test.pdf".
                parts[i] = MultipartBody.Part.createFormData("files[]", "test." + fileTypes.get(i), RequestBody.create(mediaType, CommonUtils.readAllBytes(inputStream)));
                inputStream.close();
                i++;
            }
            RequestBody visitIdValue = RequestBody.create(MediaType.parse("text/plain"), visitId);
            RequestBody advisorNameValue = RequestBody.create(MediaType.parse("text/plain"), advisorName);
            ServiceBuilder.INSTANCE.buildService(APIService.class).uploadAttachment(parts, visitIdValue, advisorNameValue).enqueue(new Callback<Void>() {
                public void onFailure(Call<Void> call, Throwable throwable) {
                    onUploadReceipt.invoke(false);
                }

                public void onResponse(Call<Void> call, Response<Void> response) {
                    // A server reply counts as success only if its status is 2xx; a 4xx or 5xx
                    // reply gives false.
                    onUploadReceipt.invoke(response.isSuccessful());
                }
            });
        } catch (Throwable error) {
            // Errors from opening or reading a URI escape unchecked. sneakyThrow throws by itself,
            // so the outer throw only satisfies the compiler.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions (such as a missing file) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
