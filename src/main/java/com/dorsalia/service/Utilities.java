package com.dorsalia.service;

public class Utilities {
     
    /**
     * Function to get the progress percentage of the current position
     * within the total duration, both given in milliseconds
     * */
	public int getProgressPercentage(long currentDuration, long totalDuration)
	{
		Double percentage = (double) 0;
		 
        // Durations are cut to whole seconds first, so 1999 ms counts as 1 s.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
 
        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;
 
        // return percentage
        return percentage.intValue();
	}
	
    /**
     * Formats milliseconds as [h:]m:ss, for example 3725000 gives "1:2:05"; minutes are not zero
     * padded.
     */
    public String milliSecondsToTimer(long milliseconds)
    {
        String finalTimerString = "";
        String secondsString = "";
 
        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           int minutes = (int)(milliseconds % (1000*60*60) / (1000*60));
           int seconds = (int) ((milliseconds % (1000*60*60) % (1000*60) / 1000));
           // Add hours if there
           if(hours > 0){
               finalTimerString = hours + ":";
           }
 
           // Prepending 0 to seconds if it is one digit
           if(seconds < 10){ 
               secondsString = "0" + seconds;
           }else{
               secondsString = "" + seconds;}
          
           finalTimerString = finalTimerString + minutes + ":" + secondsString;
 
        // return timer string
        return finalTimerString;
    }
    
    /**
     * Inverse of getProgressPercentage: with progress 50 and totalDuration 10500, the total
     * becomes 10 s and the result 5000 ms.
     */
    public int progressToTimer(int progress, int totalDuration)
    {
        int currentDuration = 0;
       totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
 
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
