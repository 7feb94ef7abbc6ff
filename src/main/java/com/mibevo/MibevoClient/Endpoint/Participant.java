package com.mibevo.MibevoClient.Endpoint;

/**
 * Java handle for a native participant. The public fields are defaults, and the getters read
 * current values from native code.
 */
public class Participant { 
    // Callback interface for getContactAsync
    public interface IGetContactAsync {
        void onGetContactComplete(Contact contact, ParticipantGetContactResult result);
    };

    public enum ParticipantTrust {
        MIBEVO_PARTICIPANTTRUST_Local, // Local Vidy.io or MibevoConnect user
        MIBEVO_PARTICIPANTTRUST_Federated, // Non-local or MibevoConnect federated user
        MIBEVO_PARTICIPANTTRUST_Anonymous // Vidy.io or MibevoConnect user that was authenticated as guest
    };

    // Enumerates the statuses of Participant.getContactAsync
    public enum ParticipantGetContactResult {
        MIBEVO_PARTICIPANTGETCONTACTRESULT_SUCCESS, // Operation successful
        MIBEVO_PARTICIPANTGETCONTACTRESULT_MiscError // Unclassified error
    };

    public enum ParticipantApplicationType {
        MIBEVO_PARTICIPANT_APPLICATIONTYPE_None, MIBEVO_PARTICIPANT_APPLICATIONTYPE_Recorder, MIBEVO_PARTICIPANT_APPLICATIONTYPE_Gateway
    };

    // ===================================================================
    // MEMBERS
    // ===================================================================
    
    // Participant properties
    public String id = new String();  // identifier
    /**
     * Defaults to the first enum constant, Local, until set.
     */
    public ParticipantTrust trust = ParticipantTrust.values()[0];
    public String name = new String();  // display name of the participant, e.g. rendered over video
    public String userId = new String();
    
    // structors
    private long objPtr = 0;             // implementation detail
    // Event protectors
    private IGetContactAsync GetContactAsync = null;    
    
    // ===================================================================
    // CONSTRUCTORS / DESTRUCTORS
    // ===================================================================
    //[Used in wrapper]
    public Participant (long nativePtr) {
        // This instance owns a native copy, independent of nativePtr. Only the copy is released in
        // dispose().
        objPtr = constructCopyNative(nativePtr);
    }

    // Plain participant without a native copy (objPtr stays 0); the stand-in connector makes these.
    public Participant (String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void dispose() {
        // The zero check makes dispose() idempotent, so the later finalize() call does nothing
        // after an explicit dispose().
        if (objPtr != 0) {
            destructNative(objPtr);        
        }
        objPtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            dispose();
        } finally { 
            super.finalize();
        }
    }
    
    // ===================================================================
    // PUBLIC METHODS
    // ===================================================================
    // Event handlers    
    public boolean getContactAsync(IGetContactAsync iGetContactAsync) {
        // Stored before the native request, so a completion that arrives immediately still finds
        // the callback. Each call replaces the previous one.
        GetContactAsync = iGetContactAsync;
        return getContactAsyncNative(objPtr);
    }
    
    public void onGetContactComplete(Contact contact, ParticipantGetContactResult result) {
        // Read once into a local so a concurrent getContactAsync() cannot swap the reference
        // between the check and the call.
        IGetContactAsync iGetContactAsync = GetContactAsync;
        if (iGetContactAsync != null) {
            iGetContactAsync.onGetContactComplete(contact, result);
        }
    }
        
    // Retrieve the contact of the participant
    public Contact getContact(Contact contact) {
        return getContactNative(objPtr, contact);
    }

    // Retrieve if the participant is hidden from view
    public boolean isHidden() {
        return isHiddenNative(objPtr);
    }

    public boolean isRecording() {
        return isRecordingNative(objPtr);
    }

    public ParticipantApplicationType getApplicationType() {
        return getApplicationTypeNative(objPtr);
    }

    // Check if the participant is local
    public boolean isLocal() {
        return isLocalNative(objPtr);
    }

    // Check if the participant is selectable in the UI
    public boolean isSelectable() {
        return isSelectableNative(objPtr);
    }

    // Compare objects
    @Override
    public boolean equals(Object o) {
        // Any non-Participant, including null, is unequal. Equality is decided natively from both
        // objects, not by pointer identity. hashCode() is not overridden, so equal participants
        // may hash differently in hash-based collections.
        if (o instanceof Participant) {
            Participant rhs = (Participant)(o);
            // If rhs was disposed, its pointer is 0 and that 0 is passed to native code.
            return equalNative(objPtr, rhs.GetObjectPtr());
        }
        return false;
    }

    // Get the internal pointer - used internally
    public long GetObjectPtr() {
        return objPtr;
    }
    
    public String getId() {
        return getIdNative(objPtr);
    }

    public ParticipantTrust getTrust() {
        return getTrustNative(objPtr);
    }

    public String getName() {
        return getNameNative(objPtr);
    }

    public String getUserId() {
        return getUserIdNative(objPtr);
    }

    // ===================================================================
    // _NATIVE JNI METHODS DECLARATIONS
    // ===================================================================
    private native long constructCopyNative(long nativePtr);
    private native void destructNative(long obj);
    
    private native boolean getContactAsyncNative(long obj);
    private native Contact getContactNative(long obj, Contact contact);
    private native boolean isHiddenNative(long obj);
    private native boolean isRecordingNative(long obj);
    private native ParticipantApplicationType getApplicationTypeNative(long obj);
    private native boolean isLocalNative(long obj);
    private native boolean isSelectableNative(long obj);
    private native boolean equalNative(long obj, long other);
    private native String getIdNative(long obj);
    private native ParticipantTrust getTrustNative(long obj);
    private native String getNameNative(long obj);
    private native String getUserIdNative(long obj);
}
