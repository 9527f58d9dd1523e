package com.mindorks.placeholderview.$;

public final class R {

    private R() {
    }

    public static final class layout {

        private layout() {
        }

        public static final int AlofaProfileCard = 2131492909;

    }

    public static final class id {

        private id(){

        }

        public static final int informationImage = 2131362012;

        public static final int onInformationClick = 2131362012;

        public static final int nameAgeTxt = 2131362076;

        public static final int profileImageView = 2131362122;

        public static final int onRightCardClicked = 2131362142;

        public static final int onLeftCardClicked = 2131362031;

        public static final int imageDotContainer = 2131361997;
    }
}
