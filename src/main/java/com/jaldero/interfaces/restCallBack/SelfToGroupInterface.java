package com.jaldero.interfaces.restCallBack;

/**
 * Interface to receive self to group connection API callbacks
 */
public interface SelfToGroupInterface  {

     /**
      * Callbacks for connecting a self account to a group via its health plan.
      */
     void onSelfToGroupSuccess();

     void onSelfToGroupFailure();

     void onSelfToGroupFailure(String dialogButtonText);

}
