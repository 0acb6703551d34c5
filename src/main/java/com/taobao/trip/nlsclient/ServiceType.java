package com.taobao.trip.nlsclient;

/**
 * Supported services
 */
public enum ServiceType {
    // Automatic Speech Recognition
    ASR,
    // Text-to-Speech
    TTS
}
