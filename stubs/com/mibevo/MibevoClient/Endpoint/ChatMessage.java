// Stands in for the video SDK's ChatMessage: only the types that the SDK wrapper files name.
package com.mibevo.MibevoClient.Endpoint;

public class ChatMessage {
    public enum ChatMessageTypingIndication {
        MIBEVO_CHATMESSAGETYPINGINDICATION_Active,
        MIBEVO_CHATMESSAGETYPINGINDICATION_Inactive
    }
}
