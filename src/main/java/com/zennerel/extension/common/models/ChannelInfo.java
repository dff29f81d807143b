package com.zennerel.extension.common.models;

/**
 * The channel marker of the package: the channel id, the marker as found (encrypted), its
 * decrypted id and the old u8 channel id. Empty until set.
 */
public class ChannelInfo {

    private String channelId = "";
    private String encryptionChannel = "";
    private String decryptionChannelId = "";
    private String u8OldChannel = "";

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

    public void setU8OldChannel(String u8OldChannel) {
        this.u8OldChannel = u8OldChannel;
    }
}
