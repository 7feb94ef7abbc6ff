/*
 * Holds the connector's invalid-token failure reason as one static constant other code can
 * reference.
 */
package com.melvirex.priviaapp.ui.fragments;

import com.mibevo.MibevoClient.Connector.Connector;

public final class VideoCallFragmentKt {
    public static final Connector.ConnectorFailReason invalidTokenFailReason = Connector.ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_InvalidToken;
}
