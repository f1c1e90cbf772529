// Stand-in for com.umeng.socialize.bean.SocializeEntity (Umeng social share SDK): the share session handed to listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {

    /** The descriptor the service was created with. */
    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
