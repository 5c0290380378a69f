"""
Stand-in for the single-tree script of trainModel.TrainModel2: log_predict_block.py without
arguments and without the call-graph features.
"""
import log_predict_block

log_predict_block.main([], upper=False)
