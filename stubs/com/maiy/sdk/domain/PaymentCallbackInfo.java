// Stand-in for the 9917 SDK's pay result.
package com.maiy.sdk.domain;

public class PaymentCallbackInfo {
}
