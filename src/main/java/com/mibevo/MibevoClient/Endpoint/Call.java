package com.mibevo.MibevoClient.Endpoint;

/**
 * Java handle for a native call. The listener fields are plain references that the native side
 * reaches through the public callback methods below.
 */
public class Call { 
    // Event listening interface for registerMessageEventListener
    public interface IRegisterMessageEventListener {
        void onMessageAcknowledged (ChatMessage message);
        void onMessageReceived(Participant participant, ChatMessage message);
        void onMessageRead (Participant participant, long messageId);
        void onMessageTypingIndication(Participant participant, ChatMessage.ChatMessageTypingIndication indication);
    } 

    // Event listening interface for registerSubjectEventListener
    public interface IRegisterSubjectEventListener {
        void onSetSubject(String subject);
    } 

    public interface IAccept {
        void onInitiated (CallInitiatedResult result, Participant remoteParticipant);
        void onEnded (Participant remoteParticipant, CallEndReason reason);
    }

    // Event reasons for IAccept
    public enum CallInitiatedResult {
        MIBEVO_CALLINITIATEDRESULT_OK, // Call has been initiated, wait for CALLBACK_Ended event to terminate
        MIBEVO_CALLINITIATEDRESULT_Cancelled, // Call has been cancelled by hang-up. CALLBACK_Ended event is not expected
        MIBEVO_CALLINITIATEDRESULT_NoResponse, // Call was not answered by remote participant
        MIBEVO_CALLINITIATEDRESULT_UnknownParticipant,
        MIBEVO_CALLINITIATEDRESULT_MiscLocalError, // Unclassified local error
        MIBEVO_CALLINITIATEDRESULT_MiscRemoteError // Unclassified remote error
    };

    public enum CallEndReason {
        MIBEVO_CALLENDREASON_Ended, // Call end-requests were exchanged
        MIBEVO_CALLENDREASON_ConnectionFailed, // The call connection could not be established
        MIBEVO_CALLENDREASON_ConnectionLost, // The call connection was lost; this may occur during an ongoing call
        MIBEVO_CALLENDREASON_ParticipantBusy, // Remote participant was busy (User-Busy), other local calls in-progress
        MIBEVO_CALLENDREASON_ParticipantRejected, // This local call was rejected by the remote participant, other local calls may still be active
        MIBEVO_CALLENDREASON_ParticipantEnded, // Remote participant ended the local call
        MIBEVO_CALLENDREASON_MiscError // Unclassified error; possible cause can be incompatibility with remote, error response
    };

 // ===================================================================
    // MEMBERS
    // ===================================================================
    
    // Identifiers
    public String id = new String();  // identifier
    // structors
    private long objPtr = 0;             // implementation detail
    // Event protectors
    private IRegisterMessageEventListener RegisterMessageEventListener = null;   
    private IRegisterSubjectEventListener RegisterSubjectEventListener = null;    
    private IAccept Accept = null;    
    
    // ===================================================================
    // CONSTRUCTORS / DESTRUCTORS
    // ===================================================================
    //[Used in wrapper]
    public Call (long nativePtr) {
        // Owns a copy of the native call made from nativePtr. dispose() frees only this copy.
        objPtr = constructCopyNative(nativePtr);
    }

    public void dispose() {
        // Guarded so repeated dispose() calls, including the one from finalize(), destroy the
        // native object at most once.
        if (objPtr != 0) {
            destructNative(objPtr);        
        }
        objPtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Safety net for handles never disposed. super.finalize() runs even if dispose()
            // throws.
            dispose();
        } finally { 
            super.finalize();
        }
    }
    
    // ===================================================================
    // PUBLIC METHODS
    // ===================================================================
    // Event handlers    
    public boolean registerMessageEventListener(IRegisterMessageEventListener listener) {
        // Assigned before native registration so that events arriving right away reach this
        // listener. Registering again replaces the previous listener.
        RegisterMessageEventListener = listener;
        return registerMessageEventListenerNative(objPtr);
    }
    
    public void onMessageAcknowledged(ChatMessage message) {
        // A single read of the field keeps the null check and the dispatch consistent if the
        // listener is replaced at the same moment. With no listener the event is dropped.
        IRegisterMessageEventListener listener = RegisterMessageEventListener;
        if (listener != null) {
            listener.onMessageAcknowledged(message);
        }
    }
    
    public void onMessageReceived(Participant participant, ChatMessage message) {
        IRegisterMessageEventListener listener = RegisterMessageEventListener;
        if (listener != null) {
            listener.onMessageReceived(participant, message);
        }
    }
    
    public void onMessageRead(Participant participant, long messageId) {
        IRegisterMessageEventListener listener = RegisterMessageEventListener;
        if (listener != null) {
            listener.onMessageRead(participant, messageId);
        }
    }
        
    public void onMessageTypingIndication(Participant participant, ChatMessage.ChatMessageTypingIndication indication) {
        IRegisterMessageEventListener listener = RegisterMessageEventListener;
        if (listener != null) {
            listener.onMessageTypingIndication(participant, indication);
        }
    }
        
    public boolean registerSubjectEventListener(IRegisterSubjectEventListener listener) {
        // Same ordering as the message listener: store first, then register natively.
        RegisterSubjectEventListener = listener;
        return registerSubjectEventListenerNative(objPtr);
    }
    
    public void onSetSubject(String subject) {
        IRegisterSubjectEventListener listener = RegisterSubjectEventListener;
        if (listener != null) {
            listener.onSetSubject(subject);
        }
    }
        
    // Event handlers    
    public boolean accept(IAccept iAccept) {
        // accept() and initiate() share the Accept field, so whichever ran last receives
        // onInitiated and onEnded.
        Accept = iAccept;
        return acceptNative(objPtr);
    }
    
    public void onInitiated(CallInitiatedResult result, Participant remoteParticipant) {
        // Local copy so a concurrent accept() or initiate() cannot make the checked reference
        // differ from the one invoked.
        IAccept iAccept = Accept;
        if (iAccept != null) {
            iAccept.onInitiated(result, remoteParticipant);
        }
    }
    
    public void onEnded(Participant remoteParticipant, CallEndReason reason) {
        IAccept iAccept = Accept;
        if (iAccept != null) {
            iAccept.onEnded(remoteParticipant, reason);
        }
    }

    // Get the internal pointer - used internally
    public long GetObjectPtr() {
        return objPtr;
    }
    
    /**
     * Reads the id from the native object each time. The public id field is never updated here, so
     * it can differ from this result.
     */
    public String getId() {
        return getIdNative(objPtr);
    }

    public boolean setSubject(String subject) {
        return setSubjectNative(objPtr, subject);
    }

    public String getSubject() {
        return getSubjectNative(objPtr);
    }

    public boolean sendMessage(String text) {
        return sendMessageNative(objPtr, text);
    }

    public User getUser() {
        return getUserNative(objPtr);
    }

    public boolean initiate(IAccept iAccept) {
        // The callback must be in place before initiating, because native code may report
        // onInitiated before initiateNative returns.
        Accept = iAccept;
        return initiateNative(objPtr);
    }

    public void hangUp() {
        hangUpNative(objPtr);
    }

    public void reject() {
        rejectNative(objPtr);
    }
    
    // ===================================================================
    // _NATIVE JNI METHODS DECLARATIONS
    // ===================================================================
    private native long constructCopyNative(long nativePtr);
    private native void destructNative(long obj);
    
    private native boolean registerMessageEventListenerNative(long obj);
    private native boolean registerSubjectEventListenerNative(long obj);
    private native boolean acceptNative(long obj);
    private native String getIdNative(long obj);
    private native boolean setSubjectNative(long obj, String subject);
    private native String getSubjectNative(long obj);
    private native boolean sendMessageNative(long obj, String text);
    private native User getUserNative(long obj);
    private native boolean initiateNative(long obj);
    private native void hangUpNative(long obj);
    private native void rejectNative(long obj);
}
