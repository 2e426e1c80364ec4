/*
 * Plays audio files through one shared static MediaPlayer, always starting a new sequence with a
 * header clip. playFile either appends to the queue while audio is playing, or builds a fresh
 * queue (header, then the file), rebuilds the player and starts it. onCompletion then pulls the
 * next queued path until the queue is empty. init raises the music stream to three quarters of its
 * maximum and remembers the earlier volume, which stopPlay restores. The static instance serves as
 * the player's listener.
 */
package com.talledex.zjjk.svc;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;

import java.util.LinkedList;
import java.util.Queue;

public class MusicPlayService implements  MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener
{
    private static MusicPlayService instance=new MusicPlayService();
    private static MediaPlayer player;
    private static Queue<String> linkQueue;
    private static String header=AppUtil.MP3_PATH+"header.yhky_mp3";

    private static AudioManager mAudioManager;
    private static int maxVolume;
    private static int currentVolume;

    private static void init()
    {
        mAudioManager = (AudioManager) AppUtil.ctx.getSystemService(Context.AUDIO_SERVICE);
        player=new MediaPlayer();
        player.setOnErrorListener(instance);
        player.setOnCompletionListener(instance);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //此处得到当前音量
        currentVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //此处得到最大音量（音乐音量）
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.e("最大音量",maxVolume+"");
        // Integer division happens first, e.g. a maximum of 15 gives 15/4=3, then 9.
        maxVolume=(maxVolume/4)*3;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
                AudioManager.FLAG_PLAY_SOUND);
    }

    public static synchronized void playFile(String fileName)
    {
    	// Returns silently, queueing nothing, if either the requested file or the header clip is
    	// absent.
    	if(!AlarmUtil.fileExists(fileName)|| !AlarmUtil.fileExists(header)) return;

    	// While playing, the file is only queued; onCompletion will reach it after the entries
    	// ahead of it.
    	if (player != null && player.isPlaying())
        {
    		linkQueue.offer(fileName);
        } else
        {
        	linkQueue=new LinkedList<String>();
        	linkQueue.offer(header);
            linkQueue.offer(fileName);
    
            try
            {
                // stopPlay runs before init so the volume is restored first and init records the
                // user's level, not the raised one.
                stopPlay();
                init();
                player.reset();
                // The first poll yields the header; the requested file stays queued for
                // onCompletion.
                player.setDataSource(linkQueue.poll());
                player.prepare();
                player.setOnErrorListener(instance);
                player.start();
            } catch (Exception e)
            {
                LogDAO.getInstance().save(e);
                stopPlay();
            }
        }
    }

    public static void stopPlay()
    {
        if(player != null)
        {
        	try
        	{
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                        AudioManager.FLAG_PLAY_SOUND);
                player.stop();
                player.release();
        	}
        	catch(Exception ex)
        	{
        		LogDAO.getInstance().save(ex);
        	}
        	// Cleared even if stop or release threw, so the next playFile sees no active player
        	// and rebuilds it.
        	player = null;
        }
    }

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		// An empty queue ends the sequence, releasing the player and restoring the volume.
		if(linkQueue.isEmpty())
		{
			stopPlay();
		}
		else
		{
			try
			{
				player.reset();
	            player.setDataSource(linkQueue.poll());
	            player.prepare();
	            player.start();
			}
			catch(Exception ex)
			{
				LogDAO.getInstance().save(ex);
				stopPlay();
			}			
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		stopPlay();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}
 
}
