package com.dalrinor.tapfish;

public final class R {
	
	public static final class id {
	    	public static final int includeRewardItem1=0x7f0a018c;
			public static final int includeRewardItem2=0x7f0a018d;
			
			public static final int includeRewardItem3=0x7f0a018e;
			public static final int includeRewardItem4=0x7f0a018f;
			public static final int includeRewardItem5=0x7f0a0190;
			public static final int includeRewardItem6=0x7f0a0191;
			public static final int includeRewardItem7=0x7f0a0192;
			public static final int includeRewardItem8=0x7f0a0193;
			public static final int includeRewardItem9=0x7f0a0194;
			public static final int includeRewardItem10=0x7f0a0195;
			
			public static final int infobody=0x7f0a015d;
			public static final int infoname=0x7f0a0161;
			public static final int rewardstatus=0x7f0a0162;
			
			public static final int increaseChanceButton=0x7f0a011a;
			public static final int itemName=0x7f0a0121;
			public static final int itemImageView=0x7f0a011e;
			public static final int itemCount=0x7f0a0122;
			public static final int levelreqtext=0x7f0a0125;
			public static final int lockImage=0x7f0a0124;
			public static final int leftView=0x7f0a011d;
			public static final int rightView=0x7f0a0126;
			public static final int item_progress=0x7f0a0272;
			
			public static final int notAvailable=0x7f0a0138;
			
			public static final int neighbourBuyBtn=0x7f0a0100;
			public static final int relativeLayout1=0x7f0a00fd;
			public static final int neighbourItemImage=0x7f0a00fe;
			public static final int relativeLayout8=0x7f0a00ff;
			public static final int oldBucksText=0x7f0a0113;
			public static final int priceTextDollerSign=0x7f0a035d;
			public static final int priceText=0x7f0a0115;
			public static final int relativeLayout6=0x7f0a010b;
			public static final int purchaseAmount=0x7f0a0106;
			public static final int purchasePriceImage=0x7f0a0105;
			public static final int textView1=0x7f0a0104;
			public static final int relativeLayout4=0x7f0a0103;
			public static final int sellingAmount=0x7f0a010a;
			public static final int sellingPriceImage=0x7f0a0109;
			public static final int relativeLayout9=0x7f0a010d;
			public static final int relativeLayout7=0x7f0a010e;
			public static final int neighbourItemName=0x7f0a010f;
			public static final int neighbour_buy_item_closeBtn=0x7f0a0111;
			
			public static final int neighborWaitingLayout=0x7f0a03c0;
			public static final int neighborWaitingImageView=0x7f0a03c1;
			public static final int neighborWaitingMessage=0x7f0a03c2;
			
			public static final int offSpringImageView=0x7f0a05a1;
			public static final int offSpringName=0x7f0a05a2;
			public static final int offSpringTrainableText=0x7f0a05a3;
			
			public static final int neighbourBredParentB=0x7f0a03c7;
			public static final int neighbourBreededFishName=0x7f0a03c8;
			public static final int neighbour_bredFish_closeBtn=0x7f0a03ca;
			public static final int neighbor_closeBtn=0x7f0a03bf;
			
			public static final int rightInappView=0x7f0a0371;
			public static final int rightArrowImage=0x7f0a037b;
			public static final int leftInappView=0x7f0a036f;
			public static final int leftArrowImage=0x7f0a037a;
			public static final int rewardListLayout=0x7f0a0379;
			public static final int listbg=0x7f0a0374;
			public static final int increasChanceLayout=0x7f0a004a;
			public static final int listHeadingLayout=0x7f0a004b;
			public static final int retryCatchFishMainBg=0x7f0a0117;
			public static final int increaseChanceMainBG=0x7f0a0373;
			public static final int increaseChanceList=0x7f0a0050;
			public static final int rewardImageIcon=0x7f0a055f;
			public static final int rewardImageLayout=0x7f0a055e;
			public static final int rewardTextLayout=0x7f0a055c;
			public static final int successHeading=0x7f0a04eb;
			
			public static final int moveBtn=0x7f0a02fa;
			
			public static final int numberSeperate=0x7f0a01e6;
			
			public static final int relativeLayout3=0x7f0a00ac;
			public static final int relativeImage=0x7f0a0364;
			public static final int number=0x7f0a030d;
			
			public static final int reward=0x7f0a0210;
			
			public static final int message=0x7f0a0023;
			
			public static final int nogifttext=0x7f0a0332;
			
			public static final int menuText=0x7f0a0327;
			public static final int input_popup_closeBtn=0x7f0a02ff;
			
			public static final int menu_popup_closeBtn=0x7f0a03ae;
			
			public static final int superDiveTextView=0x7f0a01f2;
			
			public static final int plus_deepdive_reward=0x7f0a027c;
			
			public static final int leaderboardrewardcontainer=0x7f0a053d;
			public static final int rewardRowMainView=0x7f0a055b;
			public static final int rewardImageView=0x7f0a04ef;
			public static final int rewardImageProgress=0x7f0a0560;
			public static final int rewardText=0x7f0a04ed;
			
			public static final int mainTitle=0x7f0a0148;
			
			public static final int slash=0x7f0a000a;
			
			public static final int placeHolder=0x7f0a0460;
			
			public static final int rootScrollView = 0x7f0a020d;
			
			public static final int test_image=0x7f0a037f;
			public static final int relativeLayout2=0x7f0a0042;
			public static final int listLayout=0x7f0a004e;
			
			public static final int newUserMessageText=0x7f0a03de;
			
			public static final int newsButton=0x7f0a039b;
			public static final int spinToWinButton=0x7f0a039c;
			public static final int settingsButton=0x7f0a039f;
			public static final int socialButton=0x7f0a039e;
			public static final int storeButton=0x7f0a0399;
			
			public static final int renamebtn=0x7f0a02ef;
			public static final int inventorybtn=0x7f0a02f0;
			
			public static final int popup_hand=0x7f0a0254;
			public static final int scrollView1=0x7f0a00cb;
			
			public static final int separator1=0x7f0a00ea;
			public static final int separator2=0x7f0a00e4;
			public static final int separator3=0x7f0a00de;
			public static final int separator4=0x7f0a00d8;
			public static final int separator5=0x7f0a00ce;
			public static final int linearLayout=0x7f0a001c;
			public static final int secondLinearLayout=0x7f0a01e0;
			public static final int tank_fish_a=0x7f0a02c3;
			public static final int tank_fish_b=0x7f0a02c2;
			
			public static final int separator=0x7f0a0237;
			public static final int linearLayout1=0x7f0a024e;
			
			public static final int innerLayout=0x7f0a005f;
			
			public static final int tankProgress=0x7f0a005e;
			public static final int loading=0x7f0a0060;
			public static final int offersWebView=0x7f0a0022;
			
			public static final int progressBar=0x7f0a0017;
			
			public static final int linearLayout2=0x7f0a051a;
			
			public static final int mainLayer = 0x7f0a0581;
			public static final int middleLayer=0x7f0a0585;
			public static final int infoButton=0x7f0a026d;
			
			public static final int mainRelative=0x7f0a0085;
			
			public static final int relativeLayoutabove=0x7f0a03cb;
			
			public static final int relativeLyout1Id=0x7f0a05d2;
			
			public static final int swipeText=0x7f0a056b; 
			public static final int itemGrowthInfoLayout=0x7f0a02b2;
			
			public static final int questProgressBar=0x7f0a0416;
			public static final int questMessageLayout=0x7f0a0418;
			public static final int questIconLayout=0x7f0a0407;
			public static final int questIconProgressBar=0x7f0a0404;
			public static final int questIcon=0x7f0a0408;
			public static final int questProgressBar2=0x7f0a0409;
			
			public static final int randomNeighborButton=0x7f0a03b9;
			
			public static final int quest_reward_items_right_arrow=0x7f0a040e;
			public static final int quest_reward_items_left_arrow=0x7f0a040d;
			
			public static final int swipeandshake=0x7f0a0568;
			public static final int shakedevice=0x7f0a056f;
			public static final int swipetouch=0x7f0a056d;
			public static final int shakedeviceimage=0x7f0a0572; 
			public static final int swipeimage = 0x7f0a056c;
			public static final int swipetouchLayoutWrap=0x7f0a056a;
			
			public static final int sffbarbutton=0x7f0a0451;
			
			public static final int rewardLayout=0x7f0a018b;
			public static final int questRewardUIBottomCloseButton=0x7f0a0411;
			
			public static final int quest_itemDesc=0x7f0a0406;
			
			public static final int quest_image=0x7f0a0405;
			
			public static final int itemheader=0x7f0a0459;
			
			public static final int questItemImage=0x7f0a0420;
			public static final int questRewardListDetail=0x7f0a0413;
			
			public static final int questRewardUICloseButton=0x7f0a0415;
			public static final int questRewardUiClaimButton=0x7f0a040f;
			
			public static final int infoImage=0x7f0a0062;
			
			public static final int questStoreButton=0x7f0a0425;
			
			public static final int info=0x7f0a0488;
			public static final int infoIcon=0x7f0a02b9;
			public static final int infoImageView=0x7f0a0562;
			public static final int informationButton=0x7f0a01c4;
			public static final int informationSubIconBackground=0x7f0a01a1;
			public static final int informationUiContainer=0x7f0a019f;
			public static final int innerRelative=0x7f0a0473;
			public static final int inventory_btn=0x7f0a0449;
			public static final int inventory_layout=0x7f0a0440;
			public static final int itemBackGroundLayout=0x7f0a02ae;
			public static final int itemBody=0x7f0a045a;
			public static final int itemDescriptionLayout=0x7f0a02a7;
			public static final int itemIcon=0x7f0a03b6;
			public static final int itemMovedText=0x7f0a04e4;
			public static final int itemStoreName=0x7f0a02ac;
			public static final int itemStoreNameHeader=0x7f0a02a5;
			public static final int jumpTankButton=0x7f0a01ab;
			public static final int layoutBox=0x7f0a03b1;
			public static final int layoutRow1=0x7f0a03b2;
			public static final int layoutRow2=0x7f0a03b3;
			public static final int leaderBoardButton=0x7f0a01c0;
			public static final int leaderBoardRewardLoadingBar=0x7f0a01bc;
			public static final int leaderTabUI=0x7f0a01ba;
			public static final int leaderboardRewardDescLabel=0x7f0a027f;
			public static final int limited_collectibles=0x7f0a03ef;
			public static final int line=0x7f0a046f;
			public static final int list_header_title=0x7f0a05ab;
			public static final int loadingBar=0x7f0a03b5;
			public static final int loadingLayout=0x7f0a0389;
			public static final int loadingTank=0x7f0a04c9;
			public static final int loadingTankText=0x7f0a04ca;
			public static final int loadingText=0x7f0a04cc;
			public static final int lockTankMessage=0x7f0a047a;
			public static final int loveButtonGlowImage=0x7f0a04ab;
			public static final int loveSliderButton=0x7f0a04aa;
			public static final int loveSliderTextView=0x7f0a04ad;
			public static final int mainButtonRelativeLayout=0x7f0a03df;
			public static final int mainLayout=0x7f0a0196;
			public static final int mainMessageUI=0x7f0a03dd;
			public static final int mainWindow=0x7f0a0147;
			public static final int main_selection_screen=0x7f0a0580;
			public static final int mainbody=0x7f0a015c;
			public static final int mainheading=0x7f0a025d;
			public static final int mainheadinglayout=0x7f0a025c;
			public static final int mainlayout=0x7f0a001b;
			public static final int mainwindow=0x7f0a025a;
			public static final int messageText=0x7f0a019a;
			public static final int miniGameExit=0x7f0a03af;
			public static final int movetotank=0x7f0a016e;
			public static final int musicImage=0x7f0a0434;
			public static final int mystery_lab=0x7f0a00ae;
			public static final int name=0x7f0a045b;
			public static final int name1=0x7f0a0382;
			public static final int name2=0x7f0a0385;
			public static final int nameTextView=0x7f0a03bd;
			public static final int neighbourBredParentA=0x7f0a03c5;
			public static final int newBuyPrice=0x7f0a02a9;
			public static final int newRewardPoints=0x7f0a035b;
			public static final int newSpinToWinDescriptionText=0x7f0a03d6;
			public static final int newSpinToWinHeading=0x7f0a03d4;
			public static final int new_user_message_closeBtn=0x7f0a03ea;
			public static final int newimage=0x7f0a02aa;
			public static final int newsLayout=0x7f0a039a;
			public static final int newsMessageTitle=0x7f0a03e9;
			public static final int newsUserMessgaeParentLayout=0x7f0a03dc;
			public static final int nextbutton=0x7f0a05aa;
			public static final int noButton=0x7f0a0471;
			public static final int normalButton=0x7f0a05ce;
			public static final int notificationImage=0x7f0a043a;
			public static final int numberCollected=0x7f0a01e5;
			public static final int numberRequired=0x7f0a01e7;
			public static final int numunlocked=0x7f0a0297;
			public static final int offSpringPB=0x7f0a057d;
			public static final int offerImage=0x7f0a03f2;
			public static final int offerWallMainContainer=0x7f0a03f0;
			public static final int offers_closeBtn=0x7f0a03f4;
			public static final int okButton=0x7f0a0170;
			public static final int oldBuyPrice=0x7f0a02a8;
			public static final int optionButton=0x7f0a04a4;
			public static final int optionButtonsLayout=0x7f0a01d5;
			public static final int optionSliderTextView=0x7f0a04ba;
			public static final int orText=0x7f0a056e;
			public static final int outerLayout1=0x7f0a0431;
			public static final int outerLayout2=0x7f0a0432;
			public static final int outerRelative=0x7f0a0472;
			public static final int parentLayout=0x7f0a029f;
			public static final int parentcontainer=0x7f0a04ce;
			public static final int playAgain=0x7f0a03b0;
			public static final int playerStatusLayout=0x7f0a027d;
			public static final int plusImage=0x7f0a035f;
			public static final int pointerSliderButton=0x7f0a04a5;
			public static final int pointerSliderTextView=0x7f0a04a6;
			public static final int powerPop=0x7f0a013b;
			public static final int powerPopButtonNo=0x7f0a013e;
			public static final int powerPopButtonYes=0x7f0a013c;
			public static final int powerpop_sale=0x7f0a013d;
			public static final int prestitialBackgroundImageview=0x7f0a03f7;
			public static final int prestitialCheckBox=0x7f0a03fd;
			public static final int prestitialDescription=0x7f0a03fc;
			public static final int prestitialIcon=0x7f0a03fb;
			public static final int prestitialIconBackground=0x7f0a03fa;
			public static final int prestitialLayout=0x7f0a03f9;
			public static final int prestitial_checkbox_message=0x7f0a03fe;
			public static final int prestitial_clickhereButton=0x7f0a0400;
			public static final int prestitial_message=0x7f0a03f8;
			public static final int prestitial_skipButton=0x7f0a03ff;
			public static final int price=0x7f0a0142;
			public static final int pricelayout=0x7f0a013f;
			public static final int privacypolicy=0x7f0a000b;
			public static final int proTrainingText=0x7f0a0591;
			public static final int progress=0x7f0a02f8;
			public static final int progressBackground=0x7f0a02f7;
			public static final int progressBar1=0x7f0a0315;
			public static final int progressBar2=0x7f0a031a;
			public static final int progressBarInfo=0x7f0a0489;
			public static final int progressBarTab=0x7f0a01c7;
			public static final int progressValue=0x7f0a0578;
			public static final int progressbarBackground=0x7f0a038a;
			public static final int qaButton=0x7f0a05d0;
			public static final int questCongratsText1=0x7f0a040a;
			public static final int questCongratsText2=0x7f0a040c;
			public static final int questCongrats_questName=0x7f0a040b;
			public static final int questGenericButton=0x7f0a0426;
			public static final int questHeader=0x7f0a0410;
			public static final int questHideButton=0x7f0a04c7;
			public static final int questItemDesc=0x7f0a0422;
			public static final int questLayout=0x7f0a04c6;
			public static final int questListLayout=0x7f0a04c8;
			public static final int questMessage=0x7f0a0419;
			public static final int questProgressBar1=0x7f0a0421;
			public static final int questRemainingItemsCount=0x7f0a0424;
			public static final int questRemainingTime=0x7f0a041c;
			public static final int questRewardLayout=0x7f0a0412;
			public static final int questTaskComplete=0x7f0a0423;
			public static final int questTaskLayout=0x7f0a041a;
			public static final int questTaskListView=0x7f0a041b;
			public static final int questTaskUICloseButton=0x7f0a041e;
			public static final int questTaskUIHelpButton=0x7f0a041f;
			public static final int questTaskUIOkButton=0x7f0a041d;
			public static final int readypop=0x7f0a0427;
			public static final int readypop_flip=0x7f0a042b;
			public static final int receive_item_msg=0x7f0a0354;
			public static final int relativeLayout5=0x7f0a0107;
			public static final int remainingClaimTimeText=0x7f0a0157;
			public static final int removeButton=0x7f0a0302;
			public static final int restockText=0x7f0a05d3;
			public static final int reviveFish_clearAll=0x7f0a042f;
			public static final int reviveFish_reviveAll=0x7f0a042e;
			public static final int reviveFish_text=0x7f0a042d;
			public static final int revivePanel_closeBtn=0x7f0a0430;
			public static final int rewardBackground=0x7f0a0203;
			public static final int rewardClaimButton=0x7f0a055d;
			public static final int rewardContainer=0x7f0a0079;
			public static final int rewardDetailMessage=0x7f0a0417;
			public static final int rewardImage=0x7f0a016f;
			public static final int rewardImageBackgroundLayout=0x7f0a0275;
			public static final int rewardLayoutForTextAndThumbnail=0x7f0a04ec;
			public static final int rewardList=0x7f0a03d8;
			public static final int rewardNameText=0x7f0a01cd;
			public static final int rewardPointImageView=0x7f0a024c;
			public static final int rewardTierText=0x7f0a01d0;
			public static final int rewardTitle=0x7f0a01ec;
			public static final int rewardWindowMainBg=0x7f0a037d;
			public static final int reward_tier=0x7f0a0274;
			public static final int rewardimage=0x7f0a015e;
			public static final int rewardname=0x7f0a0160;
			public static final int rewardsButton=0x7f0a01c2;
			public static final int rewardsDetailsList=0x7f0a0414;
			public static final int rewardsPoint=0x7f0a024b;
			public static final int rewards_collection=0x7f0a0249;
			public static final int rewards_collection_layout=0x7f0a0248;
			public static final int rootLinearLayout=0x7f0a01fa;
			public static final int rowAmountText=0x7f0a0286;
			public static final int rowButtonImage=0x7f0a0284;
			public static final int rowText=0x7f0a0285;
			public static final int saleAndNewTag=0x7f0a02b8;
			public static final int saleImage=0x7f0a01dc;
			public static final int saleImageView=0x7f0a059e;
			public static final int saleLine=0x7f0a05b7;
			public static final int salePrice=0x7f0a0143;
			public static final int saleStrikeOutSpinAmount=0x7f0a03d0;
			public static final int saleText=0x7f0a035c;
			public static final int saleView=0x7f0a035a;
			public static final int saleimage=0x7f0a02ab;
			public static final int saleprice=0x7f0a029e;
			public static final int secondInfoTicketNumberText=0x7f0a01aa;
			public static final int secondInformationLayout=0x7f0a01a6;
			public static final int secondReward=0x7f0a014d;
			public static final int secondTextLine=0x7f0a014a;
			public static final int secondYouHaveStaticText=0x7f0a01a8;
			public static final int selectTrainingMethodCloseButton=0x7f0a05a4;
			public static final int selectTrainingMethodText=0x7f0a0595;
			public static final int selection_layout=0x7f0a00ab;
			public static final int selfTrainButton=0x7f0a059a;
			public static final int selfTrainImageView=0x7f0a0597;
			public static final int selfTrainText=0x7f0a0598;
			public static final int selfTrainingText=0x7f0a0590;
			public static final int sellBtnLayout=0x7f0a047f;
			public static final int sellButton=0x7f0a0396;
			public static final int sellingPrice=0x7f0a02b6;
			public static final int senderStaticText=0x7f0a01ce;
			public static final int serverButton=0x7f0a0403;
			public static final int settingsInnerLayout=0x7f0a0433;
			public static final int sffFazol=0x7f0a043b;
			public static final int sffSaleBanner=0x7f0a0455;
			public static final int sffText=0x7f0a044e;
			public static final int sffbucks=0x7f0a0453;
			public static final int sffinfoImage=0x7f0a043f;
			public static final int sfflightslayout=0x7f0a043e;
			public static final int sffloading=0x7f0a043c;
			public static final int sffpopup_closeBtn=0x7f0a0457;
			public static final int sffpric=0x7f0a0458;
			public static final int sffroundbutton=0x7f0a0456;
			public static final int sffsaleprice=0x7f0a0454;
			public static final int sffspinnerLayout=0x7f0a0450;
			public static final int sffthumbnailImage=0x7f0a043d;
			public static final int shakeText=0x7f0a0570;
			public static final int showEventButton=0x7f0a0496;
			public static final int showerOffAllImage=0x7f0a0437;
			public static final int showerOffTankImage=0x7f0a0436;
			public static final int slideRelativeLayout=0x7f0a04a3;
			public static final int specialfishimage=0x7f0a057c;
			public static final int specialfishinfo=0x7f0a0579;
			public static final int specialfishnameandtype=0x7f0a057a;
			public static final int speechBubble=0x7f0a01d8;
			public static final int speechBubbleText=0x7f0a01d9;
			public static final int speechdialog=0x7f0a01d7;
			public static final int speedUp=0x7f0a042a;
			public static final int speedUpLayout=0x7f0a0429;
			public static final int speedupButtonNo=0x7f0a0146;
			public static final int speedupButtonYes=0x7f0a0144;
			public static final int speedupSale=0x7f0a003a;
			public static final int speedup_sale=0x7f0a0145;
			public static final int spinAmount=0x7f0a03d1;
			public static final int spinForFreelistview=0x7f0a044f;
			public static final int spinToWinSaleTag=0x7f0a03d2;
			public static final int spin_to_win_button=0x7f0a03ce;
			public static final int spin_to_win_reward_image=0x7f0a044c;
			public static final int spin_to_win_reward_pb=0x7f0a044b;
			public static final int spin_to_win_reward_text=0x7f0a044d;
			public static final int spin_win_close_button=0x7f0a03db;
			public static final int spinbutton=0x7f0a0154;
			public static final int spinner=0x7f0a0401;
			public static final int spinnerHeader=0x7f0a03cd;
			public static final int spinnerView=0x7f0a03cc;
			public static final int spinnowtext=0x7f0a0452;
			public static final int star1=0x7f0a03d3;
			public static final int star2=0x7f0a03d5;
			public static final int starImage=0x7f0a0464;
			public static final int starImage2=0x7f0a0465;
			public static final int startBreedingButton=0x7f0a028c;
			public static final int startBreedingFishText=0x7f0a028b;
			public static final int startBreedingHeadingText=0x7f0a0289;
			public static final int startBreedingInnerLayout=0x7f0a028a;
			public static final int startBreedingLayout=0x7f0a0288;
			public static final int startTrainingNowText=0x7f0a0573;
			public static final int starterBtnGlow=0x7f0a05b1;
			public static final int starterFishBtn=0x7f0a05b2;
			public static final int startfishtraining=0x7f0a0564;
			public static final int staticNameText=0x7f0a01cc;
			public static final int status=0x7f0a0163;
			public static final int storeBackButton=0x7f0a0469;
			public static final int storeItemsListView=0x7f0a0466;
			public static final int storeLayout=0x7f0a0398;
			public static final int storeMenuButton=0x7f0a046b;
			public static final int storeOptionButton=0x7f0a04bc;
			public static final int storeOptionButtonGlowImage=0x7f0a04b9;
			public static final int storeOptionButtonLayout=0x7f0a04bb;
			public static final int storeOptionTextView=0x7f0a04bd;
			public static final int store_closeBtn=0x7f0a046c;
			public static final int subImageView=0x7f0a019c;
			public static final int submarineImageView=0x7f0a01c8;
			public static final int successfulTrainingText=0x7f0a0592;
			public static final int superButton=0x7f0a05cf;
			public static final int swipeViewArea=0x7f0a0567;
			public static final int systemButton=0x7f0a0402;
			public static final int tableLayout1=0x7f0a0526;
			public static final int tableRow1=0x7f0a0527;
			public static final int tableRow2=0x7f0a052a;
			public static final int takeSnapshotImage=0x7f0a0435;
			public static final int tankClamCount=0x7f0a0477;
			public static final int tankListButton=0x7f0a0474;
			public static final int tankdialog_closeBtn=0x7f0a047d;
			public static final int text=0x7f0a046e;
			public static final int textFishName=0x7f0a028f;
			public static final int textHeading=0x7f0a028e;
			public static final int textLayout111=0x7f0a028d;
		}
}
