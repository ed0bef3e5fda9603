/*
 * Lists the UPnP fault codes the server can report. Each code has display text and one prebuilt
 * UpnpException that services throw and the servlet turns back into a fault reply.
 */
package com.seltetec.srv.service;

public enum UpnpFault {

    Invalid_Action(401),
    Invalid_Args(402),
    Action_Failed(501),
    Argument_Value_Invalid(600),
    Argument_Value_Out_of_Range(601),
    Optional_Action_Not_Implemented(602),
    Out_of_Memory(603),
    Human_Intervention_Required(604),
    String_Argument_Too_Long(605),
    Action_not_authorized(606),
    Signature_failure(607),
    Signature_missing(608),
    Not_encrypted(609),
    Invalid_sequence(610),
    Invalid_control_URL(611),
    No_such_session(612),

    No_such_object(701),
    Unsupported_or_invalid_sort_criteria(709),
    Cannot_process_the_request(720);

    private final int code;
    private final String text;
    private final UpnpException exception;

    private UpnpFault(int code) {
        this.code = code;
        // The text comes from the constant name with underscores turned into spaces, so
        // Invalid_Args gives "Invalid Args" and toString gives "402: Invalid Args".
        this.text = name().replace('_', ' ');
        // Built once per constant, and getException hands out this same instance on every call.
        this.exception = new UpnpException(this);
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public UpnpException getException() {
        return exception;
    }

    @Override
    public String toString() {
        return code + ": " + text;
    }
}
