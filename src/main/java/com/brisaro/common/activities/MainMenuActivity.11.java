package com.brisaro.common.activities;

import android.util.Pair;
import android.widget.FrameLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.platform.requests.AcceptFriendRequest;
import com.brisaro.common.platform.requests.ClaimPopUpRequest;
import com.brisaro.common.platform.requests.DeleteMessagesThreadRequest;
import com.brisaro.common.platform.requests.GetLeaderboardsRequest;
import com.brisaro.common.platform.requests.GetTopTrophyWinnersRequest;
import com.brisaro.common.platform.requests.RejectFriendRequest;
import com.brisaro.common.platform.requests.Request_GetHallOfFame;
import com.brisaro.common.platform.requests.RetrievePopUpRequest;
import com.brisaro.common.platform.responses.FriendshipStatusResponse;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.PopupItemResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.RankingResponse;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.VideoRewardView;
import java.util.List;
import unnamed.AppLog;
import unnamed.BitmapLoader;
import unnamed.LeaderboardsListener;
import unnamed.StringIds;
import unnamed.ViewIds;

public class MainMenuActivity extends BaseActivity {

	LeaderboardsListener wIListenerLeaderboardsDialog;
	private LeaderboardsDialog wLeaderboardsDialog;
	protected Runnable showNetworkErrorDialogRunnable;
	
	// Video Reward stuff ===========================================================================================
	VideoRewardView videoRewardView;

	FrameLayout videoRewardPanel;
	FrameLayout mainlayout;
	
	private boolean videoRewardTest;
	VideoRewardView.VideoRewardListener videoRewardViewListener;

	/** This will trigger the call to the server */
	public class VideoRewardClaimRunnable implements Runnable {
	  private void showProgress() {showProgressBarRunnable.run();}
	  private void handleClaimResponse(Pair<PopupItemResponse,ResponseError> response) {
	    // The response can arrive after the activity starts finishing, and touching views then is
	    // skipped.
	    if (isFinishing()) {return;}

	    // Enum valueOf throws IllegalArgumentException if the server sends a code that is not in
	    // the enum.
	    if (response.first != null && PopupItemResponse.PopupItemResponseResponseCode.valueOf(response.first.code) == PopupItemResponse.PopupItemResponseResponseCode.SUCCESS) {
	        hideProgressBarRunnable.run();
	        //update ui!
	        if (videoRewardView != null) {
	          videoRewardView.goAnimateAndFinish();

	        }
	        //send analytic event!
	        AnalyticsUtils.logVideoRewardEvent(AnalyticsUtils.AnalyticsEvents.VIDEO_REWARD,response.first.popupItemType, response.first.rewardAmount, response.first.virtualGoodType);
	        AppLog.log("MainMenuActivity","videoReward.ClaimRunnable Success");
	      } else {
	        hideProgressBarRunnable.run();
	        CommonApplication.getInstance().showCenteredToast("Failed to collect the reward. Please, try again.",true);
	        AppLog.log("MainMenuActivity","videoReward.ClaimRunnable Error-!");
	    }
	  }
	  @Override
	  public void run(){
	    // The network call runs on the calling thread, and only the progress and result handling
	    // are posted to the UI. This runnable must therefore be submitted to a background
	    // executor.
	    runOnUiThread(() -> showProgress());
	    // getScheduleId is read from videoRewardView off the UI thread, so the view must still
	    // exist when this runs.
	    Pair<PopupItemResponse,ResponseError> response = new ClaimPopUpRequest(videoRewardView.getScheduleId()).call();
	    runOnUiThread(() -> handleClaimResponse(response));
	  }
	}

	public class VideoRewardCheckRunnable implements Runnable {
	  /**
	   * Test mode: this builds a fake ready-to-claim chest without calling the server.
	   */
	  private void setUpVideoReward() {
	    // Any previous reward view is destroyed first, so only one view is attached to the anchor.
	    if (videoRewardView != null) {
	    	videoRewardView.destroy();
	    	videoRewardView = null;
	    }

	    videoRewardView = new VideoRewardView(MainMenuActivity.this,mainlayout,videoRewardPanel, findViewById(ViewIds.videoRewardAnchor),videoRewardViewListener);
	    // random values for testing purpose
	    if((System.currentTimeMillis()%2)==1) {
	    	videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_CLAIM, VideoRewardView.MyChest.SIMPLE, PopupItemType.CHIPS_DIAMONDS, 333, 1);
	    }
	    else {
	    	videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_CLAIM, VideoRewardView.MyChest.SIMPLE, PopupItemType.CHIPS_DIAMONDS, 22, 11);
		}
	  }
	  /**
	   * On success the schedule checker stops and the view is shown. On any other result the
	   * checker restarts, the expiry timer stops and the view is removed.
	   */
	  private void handlePopupResponse(Pair<PopupItemResponse,ResponseError> response) {
	    if (isFinishing()) return;

	    if ((response.first != null) && (PopupItemResponse.PopupItemResponseResponseCode.valueOf(response.first.code) == PopupItemResponse.PopupItemResponseResponseCode.SUCCESS)) {
	        PopupItemResponse result = response.first;
	        // We are already on the UI thread here, so Activity.runOnUiThread runs the task
	        // immediately, before the checker is stopped.
	        runOnUiThread(new VideoRewardUpdateTask(result));
	        AppLog.log("MainMenuActivity","videoReward.GetPopupItemResponseRunnable Show VideoReward -- code: " + response.first.code + " expiresInMillis: "+BitmapLoader.formatMillis(result.expiresInMillis)+" rewardAmount: " + result.rewardAmount+" scheduleId: "+result.scheduleId+" pendingClaims: "+result.pendingClaims);
	        // stop the schedule timer
	        videoReward_Checker_Stop();
	    } else {
	    	// start the schedule timer
	    	videoReward_Checker_Start();
	        // stop any expire timer
	        videoReward_Expire_Stop();
	        // destroy the reward view
	        videoRewardDestroy();

	        // A null body and NO_ITEMS both mean no reward is available. Other failure codes fall
	        // through silently.
	        if ((response.first == null) || (PopupItemResponse.PopupItemResponseResponseCode.valueOf(response.first.code) == PopupItemResponse.PopupItemResponseResponseCode.NO_ITEMS)){
	          AppLog.log("MainMenuActivity","videoReward.GetPopupItemResponseRunnable 404 There is no VideoReward!!!");
	        }

	    }
	  }
	  @Override
	  public void run() {
	    if (videoRewardTest == true) {
	      //test mode!!!
	      runOnUiThread(() -> {setUpVideoReward();});

	    } else {
	        //REAL MODE!!!
	        Pair<PopupItemResponse, ResponseError> response = new RetrievePopUpRequest().call();
	        runOnUiThread(() -> {handlePopupResponse(response);});
	    }
	  }

	  /**
	   * Builds the reward view from a successful popup response and starts its expiry timer.
	   */
	  class VideoRewardUpdateTask implements Runnable {
		private PopupItemResponse result;

		public VideoRewardUpdateTask(PopupItemResponse respo) {
			this.result = respo;
		}

		@Override
		public void run() {
			// Any previous view is destroyed first, so repeated successful checks never stack
			// views on the anchor.
			if (videoRewardView != null) {
				videoRewardView.destroy();
				videoRewardView = null;
			}

			videoRewardView = new VideoRewardView(MainMenuActivity.this, mainlayout, videoRewardPanel, findViewById(ViewIds.videoRewardAnchor), videoRewardViewListener);
			// PopupItemType.valueOf throws if popupItemType is not a known type name.
			videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_CLAIM, VideoRewardView.MyChest.SIMPLE, PopupItemType.valueOf(result.popupItemType), result.rewardAmount, result.pendingClaims);
			// if the min time is zero always show the time left text
			if (result.minutesUntilNextClaim == 0)
				videoRewardView.setShowTitleValue(0, true, true);
			else
				videoRewardView.setShowTitleValue(result.minutesUntilNextClaim*1000, true,true);

			// The expiry timer starts only after the view exists, so expiry has a view to act on.
			videoReward_Expire_Start(result.expiresInMillis);
		}
	  }
	}
  
  private Runnable getFriendsAndRequests;
  /** This class will accept a friend request */
  public class AcceptFriendRunnable implements Runnable{
    public long friendId;

    public AcceptFriendRunnable(long id) {friendId = id;}
      /**
       * On success only the friends list is re-requested and the progress bar stays up. It is left
       * for that follow-up request to hide.
       */
      private void handleAcceptFriendResponse(Pair<FriendshipStatusResponse,ResponseError> response) {
          if (isFinishing()) {return;}

          // A null body is treated as a network failure. A known non-success code other than
          // AUTHENTICATION_FAILED is ignored after the progress bar is hidden.
          if ((response.first != null) && (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(response.first.code) == FriendshipStatusResponse.FriendshipStatusResponseCode.SUCCESS)) {
              //rerequest friends!
              executor.submit(getFriendsAndRequests);

          } else {
              hideProgressBarRunnable.run();

              if (response.first == null)  {
                  showNetworkErrorDialogRunnable.run();
              } else {
                  switch (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(response.first.code)) {
                      case AUTHENTICATION_FAILED:
                          generalUserIsNotFound();
                          break;

                      default:

                          break;
                  }
              }
          }
      }

    @Override
    public void run() {
      // Stores this request so a retry from the error dialog repeats the same friend action.
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);

      Pair<FriendshipStatusResponse,ResponseError> response;
      response = new AcceptFriendRequest(CommonApplication.getInstance().getMainResponse().access_code, friendId).call();
        
        runOnUiThread(() -> handleAcceptFriendResponse(response));
    }
  }

  /** This is going to reject a friend request for friendId */
  public class RejectFriendRunnable implements Runnable{
    public long friendId;

    public RejectFriendRunnable(long id) {
      friendId = id;
    }
    /**
     * Same flow as accepting: success reloads friends without hiding progress, and a null body
     * shows the network error dialog.
     */
    private void handleRejectFriendResponse(Pair<FriendshipStatusResponse,ResponseError> response) {
        if (isFinishing()) {return;}

        if ((response.first != null) && (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(response.first.code) == FriendshipStatusResponse.FriendshipStatusResponseCode.SUCCESS)) {
            //rerequest friends!
            executor.submit(getFriendsAndRequests);

        } else {
            hideProgressBarRunnable.run();

            if (response.first == null)  {
                showNetworkErrorDialogRunnable.run();
            } else {
                switch (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(response.first.code)) {
                    case AUTHENTICATION_FAILED:
                        generalUserIsNotFound();
                        break;

                    default:

                        break;
                }
            }
        }
    }

    @Override
    public void run() {
      // Stores this request so a retry repeats the same reject for the same friendId.
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);

      Pair<FriendshipStatusResponse,ResponseError> response;
      response = new RejectFriendRequest(CommonApplication.getInstance().getMainResponse().access_code, friendId).call();
      
      runOnUiThread(() -> handleRejectFriendResponse(response));
    }
  }
  
  /**  This class is going to  get the top X trophy Winners */
  public class TrophiesLeaderboardRunnable implements Runnable{
    public boolean resetPage;
    public TrophiesLeaderboardRunnable(boolean zReset) {resetPage = zReset;	}
    private void handleTrophiesResponse(Pair<List<RegularLeaderboardEntry>,ResponseError> response) {
        // If the dialog is gone by the time the response arrives, the result is dropped and the
        // progress bar is not hidden here.
        if (isFinishing() || wLeaderboardsDialog == null) {return;}

        if (response.first != null) {
            hideProgressBarRunnable.run();

            if(wLeaderboardsDialog == null){ wLeaderboardsDialog = new LeaderboardsDialog(MainMenuActivity.this, wIListenerLeaderboardsDialog); }

            wLeaderboardsDialog.show();

            // Reset replaces the trophies list, while paging appends to it.
            if (resetPage) {
                wLeaderboardsDialog.setTrophiesResponse(response.first);
            } else {
                wLeaderboardsDialog.addTrophiesResponse(response.first);
            }
            if (wLeaderboardsDialog != null) {
                wLeaderboardsDialog.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.TROPHIES);
            }

            return;
        }

        // For trophies, any null body is reported as a network error, because this response
        // carries no code to inspect.
        hideProgressBarRunnable.run();
        showNetworkErrorDialogRunnable.run();
    }
    @Override
    public void run() {
      // Stores this request so a retry repeats it with the same resetPage flag.
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);
      Pair<List<RegularLeaderboardEntry>,ResponseError> response;

      if (resetPage) {
        // A reset always asks for page 1 with 50 entries per page. The response then replaces the
        // list instead of being appended to it.
        response = new GetTopTrophyWinnersRequest(1, 50).call();  //reset page!
       } else {
          // The next page is derived from the dialog's current page, so this branch needs
          // wLeaderboardsDialog to be non-null. Only a reset works without a dialog.
          int nextPage = wLeaderboardsDialog.getZeroIndex_currentPage() + 1;
          response = new GetTopTrophyWinnersRequest(nextPage, 50).call();
      }
        runOnUiThread(() -> handleTrophiesResponse(response));
    }
  }

  /** For requesting the Hall of Fame Leaders */
  public class HallOfFameRunnable implements Runnable {
    public boolean resetPage;
    public HallOfFameRunnable(boolean c_resetPage) {
      resetPage = c_resetPage;
    }
    @Override
    public void run() {
      // Stores this request so a retry repeats it with the same resetPage flag.
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);
      Pair<? extends Pair<RankingResponse, ?>, ResponseError> response;

      if (resetPage) {
        response = new Request_GetHallOfFame(CommonApplication.getInstance().getMainResponse().access_code,1, 50).call();
        
      } else {
          // The next page is derived from the dialog's current page, so a non-reset load needs an
          // existing wLeaderboardsDialog.
          int nextPage = wLeaderboardsDialog.getZeroIndex_currentPage() + 1;
          response = new Request_GetHallOfFame(CommonApplication.getInstance().getMainResponse().access_code,nextPage, 50).call();

      }

      runOnUiThread(new Runnable(){

        @Override
        public void run() {
          if (isFinishing() || wLeaderboardsDialog == null) {return;}

          // Success needs both the outer pair and the inner RankingResponse to be non-null.
          if ((response.first != null) && (response.first.first != null) && (RankingResponse.RankingResponseCode.valueOf(response.first.first.code) == RankingResponse.RankingResponseCode.SUCCESS)) {
            hideProgressBarRunnable.run();

            if(wLeaderboardsDialog == null){
              wLeaderboardsDialog = new LeaderboardsDialog(MainMenuActivity.this, wIListenerLeaderboardsDialog);
            }

            wLeaderboardsDialog.show();

            if (resetPage) {
              // On reset, a null profile list shows a toast instead of replacing the dialog
              // contents.
              if(response.first.first.generalUserProfilesResponse == null){
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.noHallOfFameEntries),false);
              }else{
                getOuterActivity().wLeaderboardsDialog.setHallOfFameResponse(response.first.first.generalUserProfilesResponse);
              }
            } else {
              getOuterActivity().wLeaderboardsDialog.addHallOfFameResponse(response.first.first.generalUserProfilesResponse);
            }
            if (wLeaderboardsDialog != null) {
              wLeaderboardsDialog.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.HALL_OFF_FAME);
            }

          } else {
            hideProgressBarRunnable.run();
            // A missing outer or inner response is reported as a network error rather than a
            // server code.
            if (response.first == null || response.first.first == null)  {
              showNetworkErrorDialogRunnable.run();
            } else {
              switch (RankingResponse.RankingResponseCode.valueOf(response.first.first.code)) {
                case AUTHENTICATION_FAILED:
                  generalUserIsNotFound();
                  break;
                default:
                  break;
              }
            }
          }
        }});
    }
    /**
     * Gives the anonymous UI runnable access to the outer activity instance.
     */
    final MainMenuActivity getOuterActivity() {return MainMenuActivity.this;}
  }

  /** For requesting the Leaderboards Leaders */
  public class LeaderboardsRunnable implements Runnable {
    
    public boolean resetPage, bjTournament;
    
    public LeaderboardsRunnable(boolean c_resetPage, boolean c_bjTournament) {
      resetPage = c_resetPage;
      bjTournament = c_bjTournament;
    }
    @Override
    public void run() {
      // Stores this request so a retry repeats it with the same resetPage and bjTournament flags.
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);
      Pair<LeaderboardResponse,ResponseError> response;
      
      if (resetPage) {
        // A reset asks for offset 0 and 50 entries. The last argument and bjTournament are passed
        // to the request unchanged.
        response = new GetLeaderboardsRequest(CommonApplication.getInstance().getMainResponse().access_code,0, 50, 1, bjTournament ).call();
        
      } else {
        // The offset is read from the dialog's adapter count while holding the dialog's lock, so
        // the count cannot change while the request is being built. For example, with 50
        // previous-week rows loaded, the next request starts at offset 50.
        synchronized (wLeaderboardsDialog.getLock()) {
          response = new GetLeaderboardsRequest(CommonApplication.getInstance().getMainResponse().access_code,wLeaderboardsDialog.askPreviousWeekAdapterCount(), 50, 1, bjTournament ).call();
        } 
      }
      runOnUiThread(new Runnable(){

        @Override
        public void run() {
          if (isFinishing() || wLeaderboardsDialog == null) {return;}

          // A null body is checked before valueOf, because the code field would be unreachable
          // otherwise.
          if(response.first == null){
            hideProgressBarRunnable.run();
            showNetworkErrorDialogRunnable.run();

          }else if (LeaderboardResponse.LeaderboardResponseCode.valueOf(response.first.code) == LeaderboardResponse.LeaderboardResponseCode.SUCCESS) {
            hideProgressBarRunnable.run();

            if(wLeaderboardsDialog == null){
              wLeaderboardsDialog = new LeaderboardsDialog(MainMenuActivity.this, wIListenerLeaderboardsDialog);
            }

            wLeaderboardsDialog.show();

            // The flag picks both the list to fill and the tab to show: weekly series or
            // tournaments, previous week.
            if(bjTournament == false){
              if (resetPage) {
                getOuterActivity().wLeaderboardsDialog.setPreviousWeekLeaderboardResponse(response.first);
              } else {
                getOuterActivity().wLeaderboardsDialog.addPreviousWeekLeaderboardResponse(response.first);
              }
              wLeaderboardsDialog.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK);
            }else{
              if (resetPage) {
                getOuterActivity().wLeaderboardsDialog.setBjPreviousWeekLeaderboardResponse(response.first);
              } else {
                getOuterActivity().wLeaderboardsDialog.addBjPreviousWeekLeaderboardResponse(response.first);
              }
              wLeaderboardsDialog.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK);
            }
            return;

          }else{
            hideProgressBarRunnable.run();

            switch (LeaderboardResponse.LeaderboardResponseCode.valueOf(response.first.code)) {
            case AUTHENTICATION_FAILED:
              generalUserIsNotFound();
              break;
            default:
              break;
            }
          }
        }});
    }
    /**
     * Gives the anonymous UI runnable access to the outer activity instance.
     */
    final MainMenuActivity getOuterActivity() {return MainMenuActivity.this;}
  }

  /** delete a conversation */
  public class DeleteMessagesThreadRunnable implements Runnable{
    public long threadId;

    public DeleteMessagesThreadRunnable(long a_threadId) {
      threadId = a_threadId;
    }
    private void handleDeleteThreadResponse(Pair<PrivateMessageThreadResponse,ResponseError> response) {
        if (isFinishing()) {return;}

        if ((response.first != null) && (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(response.first.code)
                == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS)) {
            // The inbox is re-requested on the executor before progress is hidden, so the deleted
            // thread disappears once that load returns.
            executor.submit(new ShowInboxRunnable());  //re-request the inbox!
            hideProgressBarRunnable.run();

        } else {
            hideProgressBarRunnable.run();

            if (response.first == null) {
                showNetworkErrorDialogRunnable.run();
            } else {
                switch (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(response.first.code)) {
                    case AUTHENTICATION_FAILED:
                        generalUserIsNotFound();
                        break;

                    // A refused delete is shown as a toast. Other codes are ignored after progress
                    // is hidden.
                    case ACTION_IS_NOT_ALLOWED:
                        CommonApplication.getInstance().showCenteredToast(getString(StringIds.actionNotAllowed),true);
                        break;

                    default:
                        break;
                }
            }
        }
    }
    @Override
    public void run() {
      // Stores this request so a retry deletes the same thread again.
      retryRunnable = this;

      runOnUiThread(showProgressBarRunnable);
      
      Pair<PrivateMessageThreadResponse,ResponseError> response = 
          new DeleteMessagesThreadRequest(threadId, CommonApplication.getInstance().getMainResponse().access_code).call();
      runOnUiThread(() -> handleDeleteThreadResponse(response));
    }
  }
}
