package com.zennerel.extension.common.models;

/**
 * The channel marker of the package: the channel id, the marker as found (encrypted) and its
 * decrypted id, empty until set; the old u8 channel id, which nothing sets, stays empty.
 */
public class ChannelInfo {

    private String channelId = "";
    private String encryptionChannel = "";
    private String decryptionChannelId = "";
    private final String u8OldChannel = "";

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getEncryptionChannel() {
        return encryptionChannel;
    }

    public void setEncryptionChannel(String encryptionChannel) {
        this.encryptionChannel = encryptionChannel;
    }

    public String getDecryptionChannelId() {
        return decryptionChannelId;
    }

    public void setDecryptionChannelId(String decryptionChannelId) {
        this.decryptionChannelId = decryptionChannelId;
    }

    public String getU8OldChannel() {
        return u8OldChannel;
    }
}
