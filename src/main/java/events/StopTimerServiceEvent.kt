package events

class StopTimerServiceEvent
