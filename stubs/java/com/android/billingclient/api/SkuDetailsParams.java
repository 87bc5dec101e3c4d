package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the billing library's details query: the product ids asked for. */
public class SkuDetailsParams {

    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;

        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /** Only in-app products are sold here. */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }
}
